/*
 * Opens the login activity as soon as it is created, and on each new intent relaunches whichever
 * activity the shared SigmaOsMobile application object records as next. The login activity is used
 * when no next activity is recorded, or when TabBarControllerView.logout shows the user confirmed
 * an exit. segueLogin is a separate route back to login after a connection error.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;

public class SplashScreen extends AppCompatActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent loginView = new Intent(this, SigmaOSMobileActivity.class);
		loginView.putExtra("pimeiroLogin", 0);
		
		startActivity(loginView);
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		Log.d("onNewIntent", "Splash Screen");
		
		try 
		{
			// Falls back to the login activity when no next screen is recorded;
			// TabBarControllerView.onResume records itself here.
			if(((SigmaOsMobile) this.getApplicationContext()).getNextActivity() == null)
			{
				((SigmaOsMobile) this.getApplicationContext()).setNextActivity(SigmaOSMobileActivity.class);
			}
			
			if(TabBarControllerView.logout)
			{
				((SigmaOsMobile) this.getApplicationContext()).setNextActivity(SigmaOSMobileActivity.class);
			}
			
			Intent nextActivity = new Intent(this.getApplicationContext(), ((SigmaOsMobile) this.getApplicationContext()).getNextActivity());
			// CLEAR_TOP with SINGLE_TOP brings forward an existing instance, which receives the
			// intent in onNewIntent instead of a copy being stacked.
			nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			nextActivity.putExtra("comeNotification", Boolean.TRUE);
			
			PendingIntent pendingIntent;
			// From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE;
			// FLAG_CANCEL_CURRENT replaces any earlier one with request code 0, so the new extras
			// apply.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, nextActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}else {
				pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, nextActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			}
			pendingIntent.send();
		}
		catch(PendingIntent.CanceledException e)
		{
			// The anonymous class yields the enclosing method's name, which is used as the log
			// message.
			Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
	}
	
	protected void segueLogin()
	{
		try
		{
			Intent i = new Intent(this.getApplicationContext(), SigmaOSMobileActivity.class);
			i.putExtra("pimeiroLogin", 0);
			Toast.makeText(this, this.getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();
	        startActivity(i);
	        // finish() takes the splash off the back stack, so Back from login does not return
	        // here.
	        finish();
	        Progress.progressDismiss();
		}
		catch(Exception e)
		{
			Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
		}
	}
}

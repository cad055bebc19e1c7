/*
 * Lists the users attached to a service order and opens the details screen to add one. onCreate
 * takes the order and a DTO from the intent and builds the list from the DTO's users. The add menu
 * item starts UsersDetailsView in create mode, passing that DTO for its duplicate check. When the
 * screen restarts, as after the details screen closes, the users are fetched again from the server
 * and stored back into the DTO. The list is then rebuilt.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zenlalin.sigmaOS.Mobile.FCMIntentService;
import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.adapter.UsersAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class UsersView extends ControleActivity {
	protected OrdemServico ordemServico;
	private DTO dto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.osusuariosview);

		((SigmaOsMobile) getApplicationContext()).setLocalContext(this);
		getSupportActionBar().setTitle(R.string.tltUsuarios);

		Intent intent = getIntent();
		ordemServico = (OrdemServico) intent.getExtras().get("os");
		dto = (DTO) intent.getExtras().get("dto");

		// The order's client id feeds the adapter and any new user, so without an order the screen
		// returns to login.
		if (ordemServico == null) {
			segueLogin();
			return;
		}

		applyUserListContent();
	}

	private void applyUserListContent() {
		List<User> users=null;
		// A missing DTO yields an empty list, which lets the empty view show instead of failing on
		// null.
		if (dto != null) {
			users = dto.getUsers();
		} else {
			users = new ArrayList<User>();
		}
		UsersAdapter adapter = new UsersAdapter(this, R.layout.custom_row_usuario, users, ordemServico.getIdCliente(), ((SigmaOsMobile) getApplicationContext()).getAuthenticationData());

		// The tap hint appears only when there are users to tap and
		// Utils.checkOSMobileServerVersion(99300) passes.
		if (!users.isEmpty() && Utils.checkOSMobileServerVersion(99300)) {
			Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.tstClickToViewUserDetails), Toast.LENGTH_LONG).show();
		}

		ListView listView = findViewById(R.id.listview);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
	}

	private void updateUsersList() {
		// The order id comes from the application-wide service order, not this screen's field. For
		// id 42 the parameters read "&os=42&metodo=getUsuarios".
		StringBuffer parametros = new StringBuffer().append("&os=").append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId()).append("&metodo=getUsuarios");

		new SigmaOsMobileDao().request(this, parametros.toString(), null, new Response() {
			@Override
			public void success(Object data) {
				// SigmaOSMobileFacade parses the raw String reply into users.
				handleListUsersResponse(new SigmaOSMobileFacade().mostrarUsuarios((String) data));
			}

			@Override
			public void error(VolleyError error) {
				Utils.treatErrorResponse(error, UsersView.this);
			}
		});
	}

	private void handleListUsersResponse(final List<User> users) {
		// Replacing the dto's users means a later add runs its duplicate check against the
		// refreshed list. A screen opened without a dto gets a new one.
		if (this.dto == null) this.dto = new DTO();
		this.dto.setUsers(users);
		applyUserListContent();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Runs when this activity returns from being stopped, such as after UsersDetailsView
		// finishes, so saved changes show up.
		updateUsersList();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ordemServico == null) {
			segueLogin();
			return;
		}

		((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
		// Clears the push notification posted under FCMIntentService's id once this list is in
		// front.
		Utils.cancelarNotificacao(UsersView.this, FCMIntentService.NOTIFICATION_ID);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean podeIncluir = ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getPermissaoUsuario().isPodeIncluir();

		// Without include permission the add item is never inflated, so addNewUser cannot be
		// reached from the menu.
		if (podeIncluir) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_adicionar_dados, menu);
		} 

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.adicionarDados:
				addNewUser();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void addNewUser() {
		// If building or starting the intent throws, the catch logs the error and progressDismiss
		// is not reached.
		Progress.progressShow(this);

		try {
			Intent intent = new Intent(this, UsersDetailsView.class);
			User user = new User();
			// New users start with this order's client id. The DTO goes along so the details
			// screen can reject a panel code already in the list.
			user.setCdClient(Integer.valueOf(this.ordemServico.getIdCliente()));
			intent.putExtra("userDetails", user);
			intent.putExtra("newUser", true);
			intent.putExtra("dto", dto);
			startActivityForResult(intent, 0);
			Progress.progressDismiss();
		} catch (Exception e) {
			Log.e("ERROR", new Object() {
			}.getClass().getEnclosingMethod().getName(), e);
		}
	}
}

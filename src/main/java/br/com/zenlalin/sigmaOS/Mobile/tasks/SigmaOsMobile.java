/*
 * Process-wide Application that holds session state which screens share through its getters and
 * setters, such as the authentication data, the current OrdemServico, the tab flags and the next
 * activity class. It also owns a cached thread pool. Its constructor starts a Timer that submits a
 * KeepAliveThread to that pool every 20 seconds and waits up to 10 seconds for each one.
 * attachBaseContext installs MultiDex.
 */
package br.com.zenlalin.sigmaOS.Mobile.tasks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SigmaOsMobile extends Application {
    /**
     * These fields are plain unsynchronized holders and stay null or false until a setter runs.
     */
    private AuthenticationData authenticationData;
    private OrdemServico ordemServico;
    private String selectedTab;
    private boolean blockTab;
    private boolean isSoDetails;
    private Context localContext;
    private Class<?> nextActivity;

    /**
     * The cached pool creates threads on demand and reuses idle ones. It is shared through
     * getThreadPool, so other work submitted there runs beside the keep-alive tasks.
     */
    private final ExecutorService threadPool;

    public SigmaOsMobile() {
        super();
        this.threadPool = Executors.newCachedThreadPool();
        // A Timer runs all its tasks on one background thread. Because each run blocks on get,
        // runs never overlap there.
        Timer keepAliveScheduler = new Timer();

        TimerTask keepAliveTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The context is fetched inside run, not in the constructor, because the
                    // constructor runs before the base context is attached.
                    KeepAliveThread task = new KeepAliveThread(getApplicationContext());
                    Future<?> taskFuture = threadPool.submit(task);
                    // timeout of 10 seconds
                    taskFuture.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // The catch is reached by a TimeoutException after 10 seconds and also by
                    // ExecutionException or InterruptedException.
                    Log.d("Executor", "Killing keep alive thread, taking too long.");
                    e.printStackTrace();
                }
            }
        };

        // keep alive period = 20 seconds
        keepAliveScheduler.scheduleAtFixedRate(keepAliveTask, 0, 20 * 1000);

    }

    public Class<?> getNextActivity() {
        return nextActivity;
    }

    public void setNextActivity(Class<?> nextActivity) {
        this.nextActivity = nextActivity;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public OrdemServico getOrdemServico() {
        return ordemServico;
    }

    public void setOrdemServico(OrdemServico ordem) {
        this.ordemServico = ordem;
    }

    public AuthenticationData getAuthenticationData() {
        return authenticationData;
    }

    public void setAuthenticationData(AuthenticationData authenticateData) {
        this.authenticationData = authenticateData;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    public boolean isBlockTab() {
        return blockTab;
    }

    public void setBlockTab(boolean blockTab) {
        this.blockTab = blockTab;
    }

    public boolean isSoDetails() {
        return isSoDetails;
    }

    public void setSoDetails(boolean isSoDetails) {
        this.isSoDetails = isSoDetails;
    }

    public Context getLocalContext() {
        return localContext;
    }

    public void setLocalContext(Context localContext) {
        this.localContext = localContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists; the application context
        // is not set yet, so the application itself is passed. MultiDex must be installed before
        // classes from secondary dex files load.
        MultiDex.install(this);
    }
}

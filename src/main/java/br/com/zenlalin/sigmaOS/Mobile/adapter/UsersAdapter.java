/*
 * Shows the users of one client, where tapping a row opens that user's details and a button
 * removes the user. Both actions send a query string to the server through UserDao and handle the
 * reply in a Response callback. Details open UsersDetailsView, and a confirmed removal deletes the
 * row locally. The client code and authentication data come from the constructor and are reused
 * for every request. Removal goes through a confirmation dialog and uses userToDeletePosition to
 * remember which row to drop once the server confirms.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.UserDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.views.UsersDetailsView;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.List;

public class UsersAdapter extends ArrayAdapter<User> {
    private final Context context;
    /**
     * This is the same list given to the base adapter, so removing from it in
     * handleDeleteUserResponse also removes the row that getView shows.
     */
    private final List<User> users;
    private final String cdCliente;
    private final AuthenticationData authenticationData;
    /**
     * Row chosen for removal, or -1 when none has been chosen; it is set when the remove button is
     * tapped and read in handleDeleteUserResponse after the server replies.
     */
    private int userToDeletePosition = -1;

    public UsersAdapter(Context context, int textViewResourceId, List<User> users,
                        String cdCliente, AuthenticationData authenticationData) {
        super(context, textViewResourceId, users);

        this.context = context;
        this.users = users;
        this.cdCliente = cdCliente;
        this.authenticationData = authenticationData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(R.layout.custom_row_usuario, null);

        }

        User user = users.get(position);

        populateListFields(convertView, user, position);

        // Tapping a row opens details only when the server version check passes; otherwise any
        // click listener a recycled row carried is cleared.
        if(Utils.checkOSMobileServerVersion(99300)) {
            convertView.setOnClickListener(view -> {

                try {
                    getUserDetails(cdCliente, user.getPanelCode());
                } catch (Exception e) {
                    Log.e("ERROR", new Object() {
                    }.getClass().getEnclosingMethod().getName(), e);
                }
            });

        } else{
            convertView.setOnClickListener(null);

        }


        return convertView;
    }

    private void getUserDetails(String cdCliente, String panelCode) {
        // On success, the progress indicator is dismissed in handleGetUserDetailsResponse.
        Progress.progressShow(context);

        String parametros = "cdCliente=" + cdCliente +"&userCode=" + panelCode;
        // Spaces in the client or panel code are replaced with %20 so the query string stays
        // valid; no other characters are encoded.
        parametros = parametros.replaceAll(" ", "%20");

        UserDao userDao = new UserDao();

        userDao.userDetails(context, parametros, new Response() {
            @Override
            public void success(Object result) {
                handleGetUserDetailsResponse((User) result);
            }

            @Override
            public void error(VolleyError result) {
                Utils.treatErrorResponse(result, context);
            }
        });

    }

    private void handleGetUserDetailsResponse (User userDetails) {
        Progress.progressDismiss();

        // A null result is reported as a connection error instead of opening the details screen.
        if (userDetails != null){
            Intent nextIntent = new Intent(context, UsersDetailsView.class);
            // The details screen receives the fetched user, with newUser set to false.
            nextIntent.putExtra("userDetails", userDetails);
            nextIntent.putExtra("newUser", false);
            context.startActivity(nextIntent);

        } else{
            Toast.makeText(context,context.getResources().getString(R.string.errConexao),Toast.LENGTH_LONG).show();
        }

    }

    private void populateListFields(View convertView, User user, final int position){
        TextView textUserPanelCode = convertView.findViewById(R.id.textUserPanelCode);
        TextView textUserName = convertView.findViewById(R.id.textUserName);

        textUserPanelCode.setText(user.getPanelCode());

        textUserName.setText(user.getNome());

        ImageButton btnRemoveUser = convertView.findViewById(R.id.btnRemoveUser);
        // Without remove permission the button is hidden. With it, the button carries its row's
        // User in the tag, so the listener reads the correct user even after the view is reused.
        if(authenticationData.getPermissaoUsuario().isPodeRemover()){
            btnRemoveUser.setTag(user);
            btnRemoveUser.setOnClickListener(vv -> {

                askToDeleteUser(context, (User) vv.getTag());
                // show returns immediately, so the position is recorded before the user can answer
                // the dialog. A later tap on another row's button overwrites it.
                userToDeletePosition = position;

            });
        }else{
            btnRemoveUser.setVisibility(View.GONE);
        }


    }

    public void askToDeleteUser(final Context context, final User user) {

        Context dialogContext;
        // With a SigmaOsMobile context, the dialog is built on the context returned by
        // getLocalContext. It is shown only while Utils reports that context's activity as alive.
        if (context instanceof SigmaOsMobile){
            dialogContext = ((SigmaOsMobile)context).getLocalContext();
        } else{
            dialogContext = context;
        }

        try {
            if (Utils.isActivityStillAlive(dialogContext)) {
                AlertDialog.Builder builder = Utils.verificarVersaoBuilderDialog(dialogContext, null);

                // The dialog cannot be dismissed by Back or by touching outside it. Only Yes
                // starts the server deletion; No just cancels the dialog.
                builder.setMessage(R.string.msgRemoveUser).setTitle(dialogContext.getString(R.string.tltAtencao)).setCancelable(false)
                        .setPositiveButton(dialogContext.getString(R.string.btnSim), (dialog, id) -> deleteUser(user.getPanelCode(), cdCliente));

                builder.setNegativeButton(dialogContext.getString(R.string.btnNao), (dialog, which) -> dialog.cancel());

                builder.create().show();
            }

        }catch (Exception e){
            Log.e("ERROR", new Object(){}.getClass().getEnclosingMethod().getName(), e);
        }
    }

    private void deleteUser(String panelCode, String cdClient) {
        // Besides the user and client codes, the request sends the logged-in collaborator code as
        // usuarioLog.
        String parametros = "panelCode=" + panelCode + "&cdClient=" + cdClient + "&usuarioLog=" + authenticationData.getCdColaborador();

        UserDao userDao = new UserDao();

        userDao.delete(context, parametros, new Response() {
            @Override
            public void success(Object result) {
                handleDeleteUserResponse((RequestResponseStatus) result);
            }

            @Override
            public void error(VolleyError result) {
                Utils.treatErrorResponse(result, context);
            }
        });
    }

    private void handleDeleteUserResponse(RequestResponseStatus userDeletionResponseStatus){
        Progress.progressDismiss();
        // The row is removed only if the server reports success and a position was recorded;
        // otherwise the service-unavailable message is shown.
        if (userDeletionResponseStatus.getStatusBoolean() && userToDeletePosition != -1){
            users.remove(userToDeletePosition);
            notifyDataSetChanged();

            Toast.makeText(context, context.getString(R.string.lblOperacaoRealizada),Toast.LENGTH_LONG).show();
            return;
        }

        Progress.progressDismiss();
        Toast.makeText(context,context.getString(R.string.msgErroServicoIndisponivel),Toast.LENGTH_LONG).show();

    }


}

/*
 * Lists the zones of one service order, each row showing the zone id, location and, when present,
 * camera, plus a remove button for users whose zone permission allows removal. Tapping a row, when
 * the server version check allows it, requests the zone's details through SigmaOsMobileDao and
 * opens ZonesDetailsView with the returned zone. Removal runs from the button to askToDeleteZone's
 * confirmation dialog, then deleteZone sends the zone as JSON through ZoneDao, and
 * handleZoneDeleteResponse drops the row on success. zoneToDeletePosition carries the row index
 * from the button tap to that response.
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
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.Zone;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ZoneDao;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.views.ZonesDetailsView;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Exibe a lista de zonas no listview
 */
public class ListZonasAdapter extends ArrayAdapter<Zone> implements ListAdapter {

    //Itens do listview
    private List<Zone> zones = null;
    //Contexto da aplicacao
    private Context context;
    //Auth data
    private AuthenticationData authenticationData;
    //OrdemServico
    private OrdemServico ordemServico;

    /**
     * Index of the row whose remove button was last tapped, or -1 before any tap;
     * handleZoneDeleteResponse removes that index from zones.
     */
    private int zoneToDeletePosition = -1;


    /**
     * Construtor
     */
    public ListZonasAdapter(Context context, int resourceId,
                            List<Zone> zones, AuthenticationData authenticationData, OrdemServico ordemServico) {

        super(context, resourceId, zones);
        this.context = context;
        this.zones = zones;
        this.authenticationData = authenticationData;
        this.ordemServico = ordemServico;
    }

    /** Controla a view que ira ser apresentada */
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View view = convertView;
        //Cria a linha
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.custom_row_zona, null);
        }

        //Conteúdo a ser apresentado
        final Zone zone = zones.get(position);

        populateListFields(view, zone, position);

        // Row taps open details only when this server version check passes; otherwise the listener
        // is cleared, which also drops one left on a recycled row.
        if (Utils.checkOSMobileServerVersion(9660)) {
            view.setOnClickListener(view1 -> {
                try {
                    getZoneDetails(zone);
                } catch (Exception e) {
                    // The anonymous class exists only to read an enclosing method name for the log
                    // message.
                    String nomeMetodo = new Object() {
                    }.getClass().getEnclosingMethod().getName();
                    Log.e("ERROR", nomeMetodo, e);
                }
            });
        } else  {
            view.setOnClickListener(null);
        }

        return view;
    }

    private void getZoneDetails(Zone zone) {
        Progress.progressShow(context);

        // The type tells the DAO to parse the response as a Zone, which success then casts.
        Type type = new TypeToken<Zone>() {
        }.getType();

        StringBuffer urlParameter = new StringBuffer();
        // For order id 12 and zone id 3 the parameters read
        // &os=12&codigoZona=3&metodo=getDetalhesZona.
        urlParameter.append("&os=").append(ordemServico.getId())
                .append("&codigoZona=").append(zone.getId())
                .append("&metodo=").append("getDetalhesZona");

        // Results come back through the Response callbacks; errors go to Utils.treatErrorResponse
        // with this adapter's context.
        new SigmaOsMobileDao().request(context, urlParameter.toString(), type, new Response() {
            @Override
            public void success(Object object) {
                handleGetZoneDetailsResponse((Zone) object);
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, context);
            }
        });
    }

    private void handleGetZoneDetailsResponse(Zone zone) {
        // Closes the progress opened in getZoneDetails; a null zone shows the connection error
        // instead of opening details.
        Progress.progressDismiss();
        if (zone != null) {
            Intent intent = new Intent(context, ZonesDetailsView.class);
            intent.putExtra("detalhesZona", zone);
            intent.putExtra("novaZona", false);
            intent.putExtra("ordemServico", ordemServico);
            context.startActivity(intent);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.errConexao), Toast.LENGTH_LONG).show();
        }
    }

    private void populateListFields(View view, final Zone zone, final int position) {
        //Conteúdo
        TextView tvZoneId = view.findViewById(R.id.textIdZonaLst);
        TextView tvZoneLocal = view.findViewById(R.id.textLocalZonaLst);
        TextView tvZoneCameraLabel = view.findViewById(R.id.lblCameraZonaLst);
        TextView tvZoneCamera = view.findViewById(R.id.textCameraZonaLst);

        //Botao QUE exibe a tela de dialogo
        ImageButton deleteZoneBtn = view.findViewById(R.id.btnRemoveZone);
        // The remove button works only with the removal permission; without it the button is
        // hidden.
        if(authenticationData.getPermissaoZona().isPodeRemover()) {
            deleteZoneBtn.setTag(zone);
            deleteZoneBtn.setOnClickListener(v -> {
                // The dialog does not block, so the position is stored while it is still open,
                // before the user confirms; the zone itself comes from the button's tag.
                askToDeleteZone(context, (Zone) v.getTag());
                zoneToDeletePosition = position;
            });
        } else {
            deleteZoneBtn.setVisibility(View.GONE);
        }


        //Popula as views
        tvZoneId.setText(zone.getId());
        tvZoneLocal.setText(zone.getLocal());
        // The camera line and its label are hidden when the camera is null or is the text "null"
        // in any case.
        if (zone != null && zone.getCamera() != null && !"null".equalsIgnoreCase(zone.getCamera())) {
            tvZoneCamera.setText(zone.getCamera());
            tvZoneCameraLabel.setVisibility(View.VISIBLE);
            tvZoneCamera.setVisibility(View.VISIBLE);
        } else {
            tvZoneCameraLabel.setVisibility(View.GONE);
            tvZoneCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Ao apertar no icone ele chama uma caixa de dialogo, ao apertar a opcao solicitada
     * ele registra o seguinte o pedido no servidor externo
     */
    public void askToDeleteZone(final Context cContext, final Zone zone) {
        try {
            // The dialog is built only while Utils.isActivityStillAlive reports the context's
            // activity alive; any exception is logged under this method's name.
            if (Utils.isActivityStillAlive(cContext)) {
                AlertDialog.Builder builder = Utils.verificarVersaoBuilderDialog(cContext, null);
                // Not cancelable, so the user must answer Yes, which calls deleteZone, or No,
                // which only closes the dialog.
                builder.setMessage(R.string.msgRemoveZone)
                        .setTitle(cContext.getString(R.string.tltAtencao))
                        .setCancelable(false)
                        .setPositiveButton(cContext.getString(R.string.btnSim),
                                (dialog, id) -> deleteZone(zone));

                builder.setNegativeButton(cContext.getString(R.string.btnNao),
                        (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            String nomeMetodo = new Object() {
            }.getClass().getEnclosingMethod().getName();
            Log.e("ERROR", nomeMetodo, e);
        }

    }

    private void deleteZone(Zone zone) {
        // Stamps the logged-in collaborator and the order's client on the zone before the whole
        // zone is sent as JSON; getCdColaborador must hold an integer string or valueOf throws.
        zone.setUsuarioLog(Integer.valueOf(authenticationData.getCdColaborador()));
        zone.setCdCliente(ordemServico.getIdCliente());

        Gson gson = new Gson();
        String json = gson.toJson(zone);

        new ZoneDao().delete(context, json, new Response() {
            @Override
            public void success(Object object) {
                handleZoneDeleteResponse((RequestResponseStatus) object);
            }

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, context);
            }
        });
    }

    private void handleZoneDeleteResponse(RequestResponseStatus deleteZoneResponse) {
        Progress.progressDismiss();
        // Removal needs a non-null response whose status is "true" in any case and a recorded
        // position; anything else shows the service-unavailable message and logs the response as
        // JSON.
        if(deleteZoneResponse != null && deleteZoneResponse.getStatus().equalsIgnoreCase("true")
                && zoneToDeletePosition != -1) {
            // zones is the list given to the base class, so removing by index and notifying
            // updates the shown rows.
            zones.remove(zoneToDeletePosition);
            notifyDataSetChanged();
            Toast.makeText(context, context.getString(R.string.lblOperacaoRealizada), Toast.LENGTH_LONG).show();
        } else {
            Progress.progressDismiss();
            Toast.makeText(context, context.getString(R.string.msgErroServicoIndisponivel), Toast.LENGTH_LONG).show();
            Gson gson = new Gson();
            Log.e("Error deleting zone: ", gson.toJson(deleteZoneResponse));
        }
    }
}

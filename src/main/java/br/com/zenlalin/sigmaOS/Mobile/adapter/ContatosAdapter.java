/*
 * Binds each Contact into a row with the contact's name and up to two phone buttons, hiding any
 * phone that is null or empty and showing a no-phone layout when both are missing. addOnClick
 * decides for each button whether it dials: it checks the SIM state through isTelephonyEnabled
 * when the row is bound and again on each tap, so a SIM that stops being ready after binding keeps
 * the dialer from opening.
 */
package br.com.zenlalin.sigmaOS.Mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.Contact;

import java.util.List;

/**
 * Exibe a lista de contatos na ListView
 *
 */
public class ContatosAdapter extends ArrayAdapter<Contact> {

    // Itens do listview
    private List<Contact> itens = null;

    /**
     * The same list is handed to ArrayAdapter and kept here, so getView reads the entries the base
     * class counts.
     */
    public ContatosAdapter(Context context, int resourceId, List<Contact> itens) {
        super(context, resourceId, itens);
        this.itens = itens;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.custom_row_contact, null);
        }
        // Conteúdo a ser apresentado
        Contact contact = itens.get(position);
        //Conteúdo
        TextView tvContatoNome = view.findViewById(R.id.tvContato);
        Button btPhone1 =  view.findViewById(R.id.phone1);
        Button btPhone2 =  view.findViewById(R.id.phone2);
        //Verifica quais telefones estão preenchidos
        boolean hasTelefone1 = ( contact.getTelefone1() != null && !contact.getTelefone1().isEmpty()) ;
        boolean hasTelefone2 = ( contact.getTelefone2() != null && !contact.getTelefone2().isEmpty()) ;
        //Popula as views
        tvContatoNome.setText(contact.getNome());
        // Each branch sets both buttons' visibility, because a recycled row may have either button
        // hidden, or the no-phone layout shown.
        view.findViewById(R.id.noPhoneLayout).setVisibility(View.GONE);
        if(hasTelefone1 && hasTelefone2){
            btPhone1.setText(contact.getTelefone1());
            btPhone2.setText(contact.getTelefone2());
            btPhone1.setVisibility(View.VISIBLE);
            btPhone2.setVisibility(View.VISIBLE);
            addOnClick(btPhone1,contact.getTelefone1());
            addOnClick(btPhone2,contact.getTelefone2());
        }else if(hasTelefone1) {
            btPhone1.setText(contact.getTelefone1());
            addOnClick(btPhone1,contact.getTelefone1());
            btPhone1.setVisibility(View.VISIBLE);
            btPhone2.setVisibility(View.GONE);
        } else if(hasTelefone2){
            btPhone2.setText(contact.getTelefone2());
            addOnClick(btPhone2,contact.getTelefone2());
            btPhone1.setVisibility(View.GONE);
            btPhone2.setVisibility(View.VISIBLE);
        }else{
            btPhone1.setVisibility(View.GONE);
            btPhone2.setVisibility(View.GONE);
            LinearLayout noPhone = view.findViewById(R.id.noPhoneLayout);
            noPhone.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * With a ready SIM the button gets the normal icon and a dial listener; otherwise it gets the
     * disabled icon and no listener is set here.
     */
    private void addOnClick(Button btPhone, String phone){
        if(isTelephonyEnabled(getContext())) {
            btPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_contact_phone_24px, 0, 0, 0);
            btPhone.setOnClickListener(view -> {
                // Verifica se a telefonia está ativa e chama o discador
                if (isTelephonyEnabled(getContext())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The flag is needed because getContext() may not be an Activity, and starting
                    // an activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Seta o numero no campo do discador ao apertar no icone
                    intent.setData(Uri.parse("tel:" + phone));
                    getContext().startActivity(intent);
                }
            });
        }else{
            btPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_contact_phone_24px_disabled, 0, 0, 0);
        }
    }
    /**
     * Verifica se o serviço de telefonia esta ativo
     */
    private boolean isTelephonyEnabled(Context cContext) {
        TelephonyManager tm = (TelephonyManager) cContext.getSystemService(Context.TELEPHONY_SERVICE);
        // False when the service is unavailable or the SIM is in any state other than ready, such
        // as absent or locked.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

}

/*
 * Lets the user edit a customer account passed in through the launching Intent under "account" and
 * send it back to the server. onCreate fills the text fields from the account and starts a chain
 * of location lookups. The state list loads first, and each spinner's selection listener requests
 * the next level, so cities, districts and regions follow in that order. Each level preselects the
 * id already stored in the account, and the city and district levels write the shown choice back
 * into it. Saving validates the form, copies every field and spinner choice into the same Account
 * object, posts it, and finishes with RESULT_OK on success.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.bean.Account;
import br.com.zenlalin.sigmaOS.Mobile.bean.City;
import br.com.zenlalin.sigmaOS.Mobile.bean.District;
import br.com.zenlalin.sigmaOS.Mobile.bean.ErrorMessages;
import br.com.zenlalin.sigmaOS.Mobile.bean.Region;
import br.com.zenlalin.sigmaOS.Mobile.bean.State;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.AccountDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.LocationDao;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.volley.RequestResponseStatus;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.util.List;

public class EditAccountView extends ControleActivity {

    /**
     * The account being edited. It is read to fill the form, updated by the city and district
     * handlers as lists arrive, and filled from the form when saving. A null value sends the user
     * to login, both in onCreate and in onResume.
     */
    private Account account;
    private ActionBar actionBar;
    /**
     * One input per account field; prepareToSaveAccount copies all ten back into the account,
     * including the six that have no Validator watcher.
     */
    private EditText etRazaoSocial,
            etFantasia,
            etEndereco,
            etFone,
            etCNPJ,
            etResponsavel,
            etEmail,
            etNextel,
            etCEP,
            etFone2;
    /**
     * Location pickers chained state, city, district, region. A selection in one triggers the load
     * of the next, and an empty level disables itself and every level below it.
     */
    private Spinner spnState;
    private Spinner spnCity;
    private Spinner spnDistrict;
    private Spinner spnRegion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup, such as missing Intent extras, is only logged, and the
        // activity stays open with whatever was built so far.
        try {
            getSupportActionBar().setIcon(R.drawable.simbolo);
            setContentView(R.layout.edit_account_view);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setTheme(R.style.Theme_sigma);
            // Without an account there is nothing to edit, so the method hands off to login and
            // returns before any view is looked up, leaving every view field null.
            this.account = (Account)getIntent().getExtras().get("account");
            if (this.account==null) {
                segueLogin();
                return;
            }
            this.actionBar = getSupportActionBar();
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setHomeButtonEnabled(true);
            this.actionBar.setTitle(getString(R.string.lblEditarDados));
            this.etRazaoSocial  = findViewById(R.id.etRazaoSocial);
            this.etFantasia  = findViewById(R.id.etFantasia);
            this.etEndereco  = findViewById(R.id.etEndereco);
            this.etFone  = findViewById(R.id.etFone);
            this.etCNPJ  = findViewById(R.id.etCNPJ);
            this.spnState  = findViewById(R.id.sEstado);
            this.spnCity  = findViewById(R.id.sCidade);
            this.spnDistrict  = findViewById(R.id.sBairro);
            this.spnRegion  = findViewById(R.id.sRegiao);
            this.etResponsavel  = findViewById(R.id.etResponsavel);
            this.etEmail  = findViewById(R.id.etEmail);
            this.etNextel  = findViewById(R.id.etNextel);
            this.etCEP  = findViewById(R.id.etCEP);
            this.etFone2  = findViewById(R.id.etFone2);
            // Only these four inputs get a Validator watcher; the other six are filled and saved
            // without one.
            this.etRazaoSocial.addTextChangedListener(Validator.getTextWatcher(this.etRazaoSocial));
            this.etFantasia.addTextChangedListener(Validator.getTextWatcher(this.etFantasia));
            this.etEndereco.addTextChangedListener(Validator.getTextWatcher(this.etEndereco));
            this.etFone.addTextChangedListener(Validator.getTextWatcher(this.etFone));
            // The fields are filled after the watchers are attached, so the watchers also receive
            // these initial values through setText.
            this.etRazaoSocial.setText(this.account.getCorporationName());
            this.etFantasia.setText(this.account.getTradeName());
            this.etEndereco.setText(this.account.getAddress());
            this.etFone.setText(this.account.getPhone1());
            this.etCNPJ.setText(this.account.getTaxpayerId());
            this.etResponsavel.setText(this.account.getResponsible());
            this.etEmail.setText(this.account.getEmail());
            this.etNextel.setText(this.account.getNextel());
            this.etCEP.setText(this.account.getZipCode());
            this.etFone2.setText(this.account.getPhone2());
            // Starts the location chain. The remaining levels load from the spinner listeners once
            // the state list arrives, after onCreate has returned.
            listStates();
            // Append a colon to every non-empty field label
            LinearLayout rlDados = findViewById(R.id.rlDados);
            TextView tvRotulo;
            View child;
            // Only direct children of rlDados are checked, and EditText is excluded because it is
            // a TextView subclass. The colon test makes the step repeatable: a label "Email"
            // becomes "Email:", while "Email:" is left unchanged.
            for (int a = 0; a < rlDados.getChildCount(); a++){
                child = rlDados.getChildAt(a);
                if (child instanceof TextView && !(child instanceof EditText)){
                    tvRotulo = (TextView)child;
                    if (!tvRotulo.getText().toString().contains(":") && !tvRotulo.getText().toString().equals("")){
                        tvRotulo.setText(tvRotulo.getText() + ":");
                    }
                }
            }
        }catch (Exception e){
            // The anonymous Object's enclosing method is onCreate, so the log message names the
            // method where the failure happened.
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(),e);
        }
    }

    /**
     * Shows the loading indicator and asks LocationDao for every state, with no parameters. The
     * indicator stays up through the following city, district and region loads. It is dismissed by
     * the region handler or by the first level that comes back empty.
     */
    private void listStates() {

        Progress.progressShow(EditAccountView.this);

        LocationDao locationDao = new LocationDao();
        locationDao.listStates(EditAccountView.this, null, new Response() {

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, EditAccountView.this);
            }

            @Override
            public void success(Object response) {
                // Unchecked cast: LocationDao.listStates must deliver a List of State.
                handleListStatesResponse((List<State>) response);
            }
        });
    }

    /**
     * Fills the state spinner and preselects the account's state by id. The listener is attached
     * before the selection is made, so the spinner's selection event starts the city load for the
     * chosen state. When the account's state is missing from the list, the spinner keeps its first
     * entry. An empty list disables all four spinners, closes the indicator and warns that the
     * location is incomplete.
     */
    private void handleListStatesResponse(List<State> states) {

        if (!states.isEmpty()) {

            ArrayAdapter<State> arrayAdapter = new ArrayAdapter<State>(this, android.R.layout.simple_spinner_item, states);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.spnState.setAdapter(arrayAdapter);
            this.spnState.setOnItemSelectedListener(new OnItemSelectedStateListener());

            State actualState = null;
            for (State state : states) {

                if (state.getId().equals(this.account.getStateId())) {
                    actualState = state;
                    break;
                }
            }

            if (actualState != null) {
                this.spnState.setSelection(arrayAdapter.getPosition(actualState));
            }
            this.spnState.setEnabled(true);
        } else {
            Utils.disableSpinner(this, this.spnState);
            Utils.disableSpinner(this, this.spnCity);
            Utils.disableSpinner(this, this.spnDistrict);
            Utils.disableSpinner(this, this.spnRegion);
            Progress.progressDismiss();
            Toast.makeText(getBaseContext(), getString(R.string.msgLocationIncomplete), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the cities of one state by sending "stateId=<id>", for example "stateId=26" for state
     * id 26. It runs each time OnItemSelectedStateListener sees a State.
     */
    private void listCities(String stateId) {

        Progress.progressShow(EditAccountView.this);

        String params = "stateId=" + stateId;
        LocationDao cityDao = new LocationDao();
        cityDao.listCities(EditAccountView.this, params, new Response() {

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, EditAccountView.this);
            }

            @Override
            public void success(Object response) {
                handleListCitiesResponse((List<City>) response);
            }
        });
    }

    /**
     * Fills the city spinner and picks the account's city; if that city is absent, for example
     * after a switch to another state, the first city is used. Either way its id is written into
     * the account at once. Example: account cityId 7 with cities [3, 5] selects 3 and sets cityId
     * to 3. An empty list disables city, district and region and closes the indicator.
     */
    private void handleListCitiesResponse(List<City> cities) {

        if (!cities.isEmpty()) {

            ArrayAdapter<City> citiesArrayAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, cities);
            citiesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.spnCity.setAdapter(citiesArrayAdapter);

            City actualCity = null;
            for (City city : cities) {

                if (city.getId().equals(this.account.getCityId())) {
                    actualCity = city;
                    break;
                }
            }

            this.spnCity.setOnItemSelectedListener(new OnItemSelectedCityListener());

            if (actualCity != null) {
                this.spnCity.setSelection(citiesArrayAdapter.getPosition(actualCity));
                this.account.setCityId(actualCity.getId());
            } else {
                this.spnCity.setSelection(0);
                this.account.setCityId(((City)this.spnCity.getItemAtPosition(0)).getId());
            }

            this.spnCity.setEnabled(true);
        } else {
            Utils.disableSpinner(this, this.spnCity);
            Utils.disableSpinner(this, this.spnDistrict);
            Utils.disableSpinner(this, this.spnRegion);
            Progress.progressDismiss();
            Toast.makeText(getBaseContext(), getString(R.string.msgLocationIncomplete), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the districts of one city with "cityId=<id>"; it is triggered by
     * OnItemSelectedCityListener.
     */
    private void listDistricts(Integer cityId) {

        Progress.progressShow(this);

        String params = "cityId=" + cityId;
        LocationDao districtDao = new LocationDao();
        districtDao.listDistrict(EditAccountView.this, params, new Response() {
            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, EditAccountView.this);
            }

            @Override
            public void success(Object response) {
                handleListDistrictsResponse((List<District>) response);
            }
        });
    }

    /**
     * Follows the city pattern. The account's district is selected when present, otherwise the
     * first district, and that id is stored in the account before the listener starts the region
     * load. An empty list disables district and region and closes the indicator.
     */
    private void handleListDistrictsResponse(List<District> districts) {

        if (!districts.isEmpty()) {

            ArrayAdapter<District> districtsArrayAdapter = new ArrayAdapter<District>(this, android.R.layout.simple_spinner_item, districts);
            districtsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.spnDistrict.setAdapter(districtsArrayAdapter);

            District selectedDistrict = null;
            for (District district : districts) {
                if (district.getId().equals(this.account.getDistrictId())) {
                    selectedDistrict = district;
                    break;
                }
            }
            this.spnDistrict.setOnItemSelectedListener(new OnItemSelectedDistrictListener());

            if (selectedDistrict != null) {
                this.spnDistrict.setSelection(districtsArrayAdapter.getPosition(selectedDistrict));
                this.account.setDistrictId(selectedDistrict.getId());
            } else {
                this.spnDistrict.setSelection(0);
                this.account.setDistrictId(((District)this.spnDistrict.getItemAtPosition(0)).getId());
            }
            this.spnDistrict.setEnabled(true);
        } else {
            Utils.disableSpinner(EditAccountView.this, this.spnDistrict);
            Utils.disableSpinner(EditAccountView.this, this.spnRegion);
            Progress.progressDismiss();
            Toast.makeText(getBaseContext(), getString(R.string.msgLocationIncomplete), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the regions of one district with "districtId=<id>"; it is triggered by
     * OnItemSelectedDistrictListener and is the last level of the chain.
     */
    private void listRegions(Integer districtId) {

        Progress.progressShow(EditAccountView.this);

        String params = "districtId=" + districtId;
        LocationDao regionDao = new LocationDao();
        regionDao.listRegion(EditAccountView.this, params, new Response() {
            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, EditAccountView.this);
            }

            @Override
            public void success(Object response) {
                handleListRegionsResponse((List<Region>) response);
            }
        });
    }

    /**
     * As the last step of the location chain, it dismisses the indicator on both branches. The
     * region is optional: an empty list only disables the region spinner and shows no warning.
     */
    private void handleListRegionsResponse(List<Region> regions) {
        if (!regions.isEmpty()) {

            // Appends a placeholder with id -1 to the end of the received list, so that list must
            // accept add. The placeholder is selected when the account's region id matches no real
            // region. Example: regionId 9 with regions [4, 6] selects the placeholder.
            Region region = new Region(-1, getString(R.string.lblSelecione));
            regions.add(region);

            ArrayAdapter<Region> regionArrayAdapter = new ArrayAdapter<Region>(this, android.R.layout.simple_spinner_item, regions);
            regionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.spnRegion.setAdapter(regionArrayAdapter);

            // The loop reuses the variable region, so it ends holding either the matching entry or
            // the placeholder.
            for (Region r : regions) {

                if (r.getId().equals(this.account.getRegionId())) {
                    region = r;
                    break;
                }
            }
            this.spnRegion.setSelection(regionArrayAdapter.getPosition(region));
            this.spnRegion.setEnabled(true);

        } else {
            Utils.disableSpinner(EditAccountView.this, this.spnRegion);
        }
        Progress.progressDismiss();
    }

    /**
     * Proceeds only when corporation name and trade name are filled and the city and district
     * spinners pass Validator.validateSpinner. The && chain stops at the first failure, so only
     * that field's message is shown. On success the form values overwrite the account and the save
     * request is sent; the indicator opened here is closed in handleSaveClientResponse.
     */
    private void prepareToSaveAccount() {

        if (Validator.validateNotNull(this.etRazaoSocial, getString(R.string.campoObrigatorio)) &&
                Validator.validateNotNull(this.etFantasia, getString(R.string.campoObrigatorio)) &&
                Validator.validateSpinner(this, this.spnCity, getString(R.string.msgLocationIncomplete)) &&
                Validator.validateSpinner(this, this.spnDistrict, getString(R.string.msgLocationIncomplete))) {

            Progress.progressShow(this);

            this.account.setCorporationName(this.etRazaoSocial.getText().toString());
            this.account.setTradeName(this.etFantasia.getText().toString());
            this.account.setResponsible(this.etResponsavel.getText().toString());
            this.account.setEmail(this.etEmail.getText().toString());
            this.account.setPhone1(this.etFone.getText().toString());
            this.account.setPhone2(this.etFone2.getText().toString());
            this.account.setNextel(this.etNextel.getText().toString());
            this.account.setZipCode(this.etCEP.getText().toString());
            this.account.setAddress(this.etEndereco.getText().toString());
            this.account.setTaxpayerId(this.etCNPJ.getText().toString());

            // The instanceof checks skip a spinner whose selected item is not the expected bean,
            // such as an empty spinner returning null. The account then keeps the id it already
            // had.
            if (this.spnState.getSelectedItem() instanceof State) {
                this.account.setStateId(((State) this.spnState.getSelectedItem()).getId());
            }

            if (this.spnCity.getSelectedItem() instanceof City) {
                this.account.setCityId(((City) this.spnCity.getSelectedItem()).getId());
            }

            if (this.spnDistrict.getSelectedItem() instanceof District) {
                this.account.setDistrictId(((District) this.spnDistrict.getSelectedItem()).getId());
            }

            // Region is the only level with a fallback: when no Region is selected, the account
            // stores -1, the same id as the placeholder entry.
            if (this.spnRegion.getSelectedItem() instanceof Region) {
                this.account.setRegionId(((Region) this.spnRegion.getSelectedItem()).getId());
            } else {
                this.account.setRegionId(-1);
            }

            makeRequestToSaveAccount(account);
        }
    }

    /**
     * Sends the parameters built by Account.getParamsForSavingAccount through AccountDao; a
     * successful response must be a RequestResponseStatus.
     */
    private void makeRequestToSaveAccount(Account account) {

        AccountDao accountDao = new AccountDao();

        accountDao.save(EditAccountView.this, account.getParamsForSavingAccount(), new Response() {

            @Override
            public void error(VolleyError error) {
                Utils.treatErrorResponse(error, EditAccountView.this);
            }

            @Override
            public void success(Object response) {
                handleSaveClientResponse((RequestResponseStatus) response);
            }

        });
    }

    /**
     * A status equal to ErrorMessages.VALIDATION_ERROR keeps the screen open with the
     * service-unavailable message. Any other status counts as saved: it closes the activity with
     * RESULT_OK and shows the done message.
     */
    private void handleSaveClientResponse(RequestResponseStatus response) {

        Progress.progressDismiss();

        if (response.getStatus().equals(ErrorMessages.VALIDATION_ERROR)) {

            Toast.makeText(getBaseContext(), getString(R.string.msgErroServicoIndisponivel), Toast.LENGTH_LONG).show();

        } else {

            this.resultOk();

            Toast.makeText(getBaseContext(), getString(R.string.lblOperacaoRealizada), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true for every item, unknown ones included, so none reach the superclass handler.
     * The Up button finishes with RESULT_OK without saving, while the save item goes through
     * validation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                this.resultOk();
            }
            break;

            case R.id.salvarDados: {
                this.prepareToSaveAccount();
            }
            break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editar_dados, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.resultOk();
    }

    /**
     * Sets RESULT_OK and closes the screen; it is used after a successful save, on Up and on Back.
     */
    private void resultOk() {
        setResult(RESULT_OK);
        this.finish();
    }


    /**
     * Covers an onCreate that returned early without an account: the login hand-off is repeated
     * whenever the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.account==null) segueLogin();
    }

    /**
     * Starts the city load for each State chosen, whether by the user or by the preselection in
     * handleListStatesResponse. Items of any other type are ignored.
     */
    public class OnItemSelectedStateListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if (adapterView.getItemAtPosition(i) instanceof State) {
                listCities(((State) adapterView.getItemAtPosition(i)).getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Starts the district load for the chosen City; the city handler's own preselection also
     * passes through here.
     */
    public class OnItemSelectedCityListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if (adapterView.getItemAtPosition(i) instanceof City) {

                listDistricts(((City) adapterView.getItemAtPosition(i)).getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Starts the region load for the chosen District, which ends the chain.
     */
    public class OnItemSelectedDistrictListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if(adapterView.getItemAtPosition(i) instanceof District){

                listRegions(((District)adapterView.getItemAtPosition(i)).getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}

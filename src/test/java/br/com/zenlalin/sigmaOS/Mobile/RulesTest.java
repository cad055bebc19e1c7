package br.com.zenlalin.sigmaOS.Mobile;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.util.Validator;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.SplashScreen;
import br.com.zenlalin.sigmaOS.Mobile.volley.VolleyMultipartRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void serverVersionChecks() {
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = "99370";
        assertTrue(Utils.checkOSMobileServerVersion(9641));
        assertTrue(Utils.checkOSMobileServerVersion(99370));
        assertFalse(Utils.checkOSMobileServerVersion(99371));
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = "x";
        assertFalse(Utils.checkOSMobileServerVersion(9641));
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = null;
        assertFalse(Utils.checkOSMobileServerVersion(9641));

        assertTrue(Utils.isLastVersion("9620"));
        assertTrue(Utils.isLastVersion("99370"));
        assertFalse(Utils.isLastVersion("9619"));
        assertFalse(Utils.isLastVersion("abc"));
        assertFalse(Utils.isLastVersion(null));
    }

    @Test
    public void closingTextEncoding() {
        assertEquals("Troca%20de%20sensor%2C%20ok%2E", Utils.toHexCode("Troca de sensor, ok."));
        assertEquals("Instala%E7%E3o%26a%3Db", Utils.toHexCode("Instalação&a=b"));
        assertEquals("custo%20%80", Utils.toHexCode("custo \u0080"));
        assertEquals("custo%20\u20ac", Utils.toHexCode("custo \u20ac"));
        assertFalse(Utils.containsSpecialAccents("Instalação concluída"));
        assertTrue(Utils.containsSpecialAccents("custo 5\u20ac"));
    }

    @Test
    public void connectionErrorsDismissTheProgressAndTellTheCause() {
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Progress.progressDismiss();
        Progress.progressShow(screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Utils.treatErrorResponse(new TimeoutError(), screen);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.msgErroTimeOut), ShadowToast.getTextOfLatestToast());
        Utils.treatErrorResponse(new AuthFailureError(), screen);
        assertEquals(screen.getString(R.string.msgErroConexaoDesautorizada), ShadowToast.getTextOfLatestToast());
        Utils.treatErrorResponse(new VolleyError("reset"), screen);
        assertEquals(screen.getString(R.string.errConexao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validators() {
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        EditText field = new EditText(screen);
        field.addTextChangedListener(Validator.getTextWatcher(field));
        assertFalse(Validator.validateNotNull(field, "Obrigatório"));
        assertEquals("Obrigatório", field.getError().toString());
        field.setText("1");
        assertNull(field.getError());
        assertTrue(Validator.validateNotNull(field, "Obrigatório"));

        assertFalse(Validator.testDuplicated(field, "1", "Repetido"));
        assertEquals("Repetido", field.getError().toString());
        assertTrue(Validator.testDuplicated(field, "2", "Repetido"));

        Spinner spinner = new Spinner(screen);
        Utils.disableSpinner(screen, spinner);
        assertFalse(Validator.validateSpinner(screen, spinner, "Escolha o estado"));
        assertEquals("Escolha o estado", ShadowToast.getTextOfLatestToast());
        spinner.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_spinner_item, Arrays.asList("SC", "PR")));
        assertTrue(Validator.validateSpinner(screen, spinner, "Escolha o estado"));
    }

    @Test
    public void multipartBodyHoldsTheFieldsAndTheImage() throws Exception {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://127.0.0.1/up", r -> { }, e -> { }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("idOS", "1004");
                params.put("tipo", "assinatura");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return Collections.singletonMap("imagem", new DataPart("imagem", new byte[]{1, 2, 3}));
            }
        };
        String type = request.getBodyContentType();
        assertTrue(type.startsWith("multipart/form-data;boundary="));
        String boundary = type.substring(type.indexOf('=') + 1);
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"idOS\"\r\n\r\n1004\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"tipo\"\r\n\r\nassinatura\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"imagem\"; filename=\"imagem\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"
                + "--" + boundary + "--\r\n", new String(request.getBody(), StandardCharsets.ISO_8859_1));
    }
}

package br.com.zenlalin.sigmaOS.Mobile;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zenlalin.sigmaOS.Mobile.adapter.ProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.views.AdditionalInformationView;
import br.com.zenlalin.sigmaOS.Mobile.views.AdicionarProdutosActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.CaptureSignature;
import br.com.zenlalin.sigmaOS.Mobile.views.CloseSoDetailView;
import br.com.zenlalin.sigmaOS.Mobile.views.DefectCauseView;
import br.com.zenlalin.sigmaOS.Mobile.views.ProductView;
import br.com.zenlalin.sigmaOS.Mobile.views.SignatureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 14: closing the order in execution, from its detail screen to the close web service. */
public class CloseOrderTest extends AppDriver {

    private static final int NEXT = Menu.FIRST + 5;
    private static final int CLOSE = 6;

    @Test
    public void closesTheOrderWithSolutionCauseProductsTextAndSignature() {
        ProdutosAdapter.produtosSelecionados.clear();

        // Solution "Troca de bateria", then cause "Bateria descarregada".
        CloseSoDetailView solution = open(CloseSoDetailView.class, fromOrderMenu(R.id.iFecharOs, CloseSoDetailView.class));
        ((ListView) solution.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        pressMenu(solution, NEXT);
        DefectCauseView cause = open(DefectCauseView.class, waitForStart(solution, DefectCauseView.class));
        ((ListView) cause.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        pressMenu(cause, NEXT);

        // Products: search, tick the battery, come back and set its quantity.
        ActivityController<AdicionarProdutosActivity> added = Robolectric.buildActivity(AdicionarProdutosActivity.class,
                waitForStart(cause, AdicionarProdutosActivity.class)).setup();
        pressMenu(added.get(), R.id.iAdicionarProduto);
        ProductView products = open(ProductView.class, waitForStart(added.get(), ProductView.class));
        ListView productRows = products.findViewById(R.id.listview);
        type(products, R.id.etSearch, "bater");
        waitUntil(() -> productRows.getCount() == 1 && productRows.getChildCount() == 1);
        ((CheckBox) productRows.getChildAt(0).findViewById(R.id.chkProduto)).performClick();
        products.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(products.isFinishing());
        added.pause().resume();
        ListView addedRows = added.get().findViewById(R.id.lProdutosAdicionados);
        waitUntil(() -> addedRows.getChildCount() == 1);
        assertEquals("Bateria 12V 7Ah", text(added.get(), R.id.tvProductName));
        type(added.get(), R.id.etProductQuantity, "2");
        pressMenu(added.get(), R.id.iProximo);

        // Closing text: a character ISO-8859-1 lacks is refused.
        AdditionalInformationView info = open(AdditionalInformationView.class, waitForStart(added.get(), AdditionalInformationView.class));
        type(info, R.id.editTextObservacoes, "Bateria trocada – ok");
        pressMenu(info, CLOSE);
        assertEquals(info.getString(R.string.msgCharEspeciaisInfoAdicinais), ((EditText) info.findViewById(R.id.editTextObservacoes)).getError());
        type(info, R.id.editTextObservacoes, "Bateria trocada às 15h, ok");
        pressMenu(info, CLOSE);

        // Signature by finger, then close: the image goes up first.
        CaptureSignature capture = open(CaptureSignature.class, waitForStart(info, CaptureSignature.class));
        LinearLayout content = capture.findViewById(R.id.linearLayout);
        SignatureView signature = (SignatureView) content.getChildAt(content.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 90, 0));
        assertTrue(signature.isUserHasSigned());
        pressMenu(capture, CLOSE);
        assertEquals(capture.getString(R.string.msgFechadaSucesso, 1004), dialogMessage());

        StandInState.Order order = server.state().order("1004");
        assertEquals(StandInState.FECHADA, order.estado);
        assertEquals(Integer.valueOf(3), order.solucao);
        assertEquals(Integer.valueOf(2), order.causa);
        assertEquals("Bateria trocada às 15h, ok", order.executado);
        assertEquals(1, order.produtos.size());
        assertEquals(Integer.valueOf(3), order.produtos.get(0).productId);
        assertEquals(Integer.valueOf(2), order.produtos.get(0).quantity);
        assertEquals(75.5f, order.produtos.get(0).value, 0.001f);
        assertTrue(order.assinaturaBytes > 0);
        assertNull(ProductView.products);
        assertTrue(ProdutosAdapter.produtosSelecionados.isEmpty());

        // Cleared and sent again: no upload, and the server says it is closed already.
        order.assinaturaBytes = null;
        ShadowDialog.reset();
        capture.findViewById(R.id.clear).performClick();
        assertFalse(signature.isUserHasSigned());
        pressMenu(capture, CLOSE);
        assertEquals(capture.getString(R.string.msgErroFecharOsJaFechada, 1004), dialogMessage());
        assertNull(order.assinaturaBytes);
    }
}

/*
 * Drives a full close of order 1004 screen by screen: solution, cause, products, closing text and
 * signature. It then checks what the server recorded. The same run covers a signature that cannot
 * be saved, which leaves the order open, and a second close of an order that is already closed. A
 * second test checks that a recycled product row edits only the product it shows.
 * ProdutosAdapter.produtosSelecionados is static and outlives the screens, so each test clears it
 * first.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zenlalin.sigmaOS.Mobile.adapter.AdicionarProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.views.AdditionalInformationView;
import br.com.zenlalin.sigmaOS.Mobile.views.AdicionarProdutosActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.CaptureSignature;
import br.com.zenlalin.sigmaOS.Mobile.views.CloseSoDetailView;
import br.com.zenlalin.sigmaOS.Mobile.views.DefectCauseView;
import br.com.zenlalin.sigmaOS.Mobile.views.ProductView;
import br.com.zenlalin.sigmaOS.Mobile.views.SignatureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Closing the order in execution, from its detail screen to the close web service. */
public class CloseOrderTest extends AppDriver {

    /**
     * These menu ids are what pressMenu passes to onOptionsItemSelected: NEXT on the solution and
     * cause screens, CLOSE on the text and signature screens.
     */
    private static final int NEXT = Menu.FIRST + 5;
    private static final int CLOSE = 6;

    @Test
    public void closesTheOrderWithSolutionCauseProductsTextAndSignature() throws IOException {
        ProdutosAdapter.produtosSelecionados.clear();

        // Solution "Troca de bateria", then cause "Bateria descarregada".
        CloseSoDetailView solution = open(CloseSoDetailView.class, fromOrderMenu(R.id.iFecharOs, CloseSoDetailView.class));
        ListView solutions = solution.findViewById(R.id.listview);
        // The click picks by position. The server later records solution 3, the id of the single
        // row the search leaves.
        solutions.performItemClick(null, 2, 2);
        // A search after the pick: the one row left is checked, not the earlier row 2.
        type(solution, R.id.etSearch, "troca de b");
        // The search filters asynchronously, so the test waits until one row remains before moving
        // on.
        waitUntil(() -> solutions.getCount() == 1);
        pressMenu(solution, NEXT);
        DefectCauseView cause = open(DefectCauseView.class, waitForStart(solution, DefectCauseView.class));
        ListView causes = cause.findViewById(R.id.listview);
        // The server records cause 2 after the "bat" search, not the cause at row 1.
        causes.performItemClick(null, 1, 1);
        type(cause, R.id.etSearch, "bat");
        waitUntil(() -> causes.getCount() == 1);
        pressMenu(cause, NEXT);

        // Products: search, tick the battery, come back and set its quantity.
        ActivityController<AdicionarProdutosActivity> added = Robolectric.buildActivity(AdicionarProdutosActivity.class,
                waitForStart(cause, AdicionarProdutosActivity.class)).setup();
        pressMenu(added.get(), R.id.iAdicionarProduto);
        ProductView products = open(ProductView.class, waitForStart(added.get(), ProductView.class));
        ListView productRows = products.findViewById(R.id.listview);
        type(products, R.id.etSearch, "bater");
        // The test waits for the child view as well as the count, because the checkbox lives in
        // the row's view, which exists only once it is laid out.
        waitUntil(() -> productRows.getCount() == 1 && productRows.getChildCount() == 1);
        ((CheckBox) productRows.getChildAt(0).findViewById(R.id.chkProduto)).performClick();
        // Going up finishes the product list. The pause and resume of AdicionarProdutosActivity
        // stand for returning to it, so it shows the ticked product.
        products.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(products.isFinishing());
        added.pause().resume();
        ListView addedRows = added.get().findViewById(R.id.lProdutosAdicionados);
        waitUntil(() -> addedRows.getChildCount() == 1);
        assertEquals("Bateria 12V 7Ah", text(added.get(), R.id.tvProductName));
        // An out-of-range quantity is typed first. The order still records 2 below, so the field
        // must take the bad text and then accept the replacement.
        type(added.get(), R.id.etProductQuantity, "99999999999");
        type(added.get(), R.id.etProductQuantity, "2");
        // A comma is the decimal separator: "80,5" is recorded as 80.5.
        type(added.get(), R.id.etProductValue, "80,5");
        pressMenu(added.get(), R.id.iProximo);

        // Closing text: a character ISO-8859-1 lacks is refused.
        AdditionalInformationView info = open(AdditionalInformationView.class, waitForStart(added.get(), AdditionalInformationView.class));
        type(info, R.id.editTextObservacoes, "Bateria trocada – ok");
        pressMenu(info, CLOSE);
        assertEquals(info.getString(R.string.msgCharEspeciaisInfoAdicinais), ((EditText) info.findViewById(R.id.editTextObservacoes)).getError());
        // "à" is inside ISO-8859-1, so this text passes where the dash did not.
        type(info, R.id.editTextObservacoes, "Bateria trocada às 15h, ok");
        pressMenu(info, CLOSE);

        // Signature by finger, then close: the image goes up first.
        CaptureSignature capture = open(CaptureSignature.class, waitForStart(info, CaptureSignature.class));
        LinearLayout content = capture.findViewById(R.id.linearLayout);
        // The signature view is the last child that CaptureSignature adds to the layout.
        SignatureView signature = (SignatureView) content.getChildAt(content.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, so they form one stroke: from 20,20 through 80,60
        // to 140,90.
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 90, 0));
        assertTrue(signature.isUserHasSigned());

        // The image cannot be written: the progress ends with a message, and the order stays open.
        File pictures = new File(capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SigmaOSMobile");
        // A plain file now sits where the picture folder would be created, so saving the image
        // there fails.
        assertTrue(pictures.createNewFile());
        pressMenu(capture, CLOSE);
        waitUntil(() -> capture.getString(R.string.msgErroRequisicao).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure stops the close before it reaches the server.
        assertEquals(StandInState.EXECUCAO, server.state().order("1004").estado);
        // Deleting the file removes the obstacle, so the next close can save the image.
        assertTrue(pictures.delete());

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
        assertEquals(80.5f, order.produtos.get(0).value, 0.001f);
        // A positive byte count shows that the signature upload arrived before the close.
        assertTrue(order.assinaturaBytes > 0);
        // A successful close clears both the static product list and the selection.
        assertNull(ProductView.products);
        assertTrue(ProdutosAdapter.produtosSelecionados.isEmpty());

        // Cleared and sent again: no upload, and the server says it is closed already.
        order.assinaturaBytes = null;
        // The success dialog is still the latest one showing, so without the reset dialogMessage
        // would return its text at once.
        ShadowDialog.reset();
        capture.findViewById(R.id.clear).performClick();
        // The clear button resets the flag along with the drawing.
        assertFalse(signature.isUserHasSigned());
        pressMenu(capture, CLOSE);
        assertEquals(capture.getString(R.string.msgErroFecharOsJaFechada, 1004), dialogMessage());
        // With no signature drawn, no image is sent.
        assertNull(order.assinaturaBytes);
    }

    /** A row recycled for another product edits only the product it shows. */
    @Test
    public void recycledProductRowEditsOnlyItsProduct() {
        ProdutosAdapter.produtosSelecionados.clear();
        Product first = new Product();
        Product second = new Product();
        first.setQuantity(2);
        second.setQuantity(5);
        Context context = RuntimeEnvironment.getApplication();
        AdicionarProdutosAdapter adapter = new AdicionarProdutosAdapter(context, R.layout.custom_row_adicionar_produto, new ArrayList<>(Arrays.asList(first, second)));
        ListView parent = new ListView(context);
        View row = adapter.getView(0, null, parent);
        // Passing the row from position 0 recycles it for the second product, the way ListView
        // reuses rows.
        adapter.getView(1, row, parent);
        ((EditText) row.findViewById(R.id.etProductQuantity)).setText("7");
        assertEquals(Integer.valueOf(2), first.getQuantity());
        assertEquals(Integer.valueOf(7), second.getQuantity());
        // Only the product the row now shows joins the selection list, and only once.
        assertEquals(Collections.singletonList(second), ProdutosAdapter.produtosSelecionados);
    }
}

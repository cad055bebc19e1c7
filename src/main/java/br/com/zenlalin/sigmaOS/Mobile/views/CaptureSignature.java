/*
 * Captures a customer signature and closes the service order held on the SigmaOsMobile application
 * object. Choosing the save item shows progress. If the user drew on the pad, the pad is rendered
 * to a temporary PNG, resized through Glide on the application thread pool and uploaded as a JPEG
 * by SendImageDao; only when the upload succeeds is the close request sent. With no signature the
 * close request goes out at once, and its reply sets isSoClosed and picks the dialog. The dialog's
 * OK button and the back and home actions set segueToTabs, which stops onDestroy from opening the
 * tab screen itself.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.adapter.ProdutosAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.Product;
import br.com.zenlalin.sigmaOS.Mobile.bean.ProductUploadDto;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SendImageDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ServiceOrderDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;

public class CaptureSignature extends ControleActivity {
    /**
     * Container holding the signature pad; its width and height set the size of the saved bitmap.
     */
    private LinearLayout mContent;

    private SignatureView mSignature;

    private Button mClear;

    /**
     * Same view as mContent; it is the view drawn into the bitmap when saving.
     */
    private View mView;

    /**
     * Set only after a close reply without the already-closed marker; it decides which tab
     * onDestroy selects.
     */
    private boolean isSoClosed = false;

    /**
     * Set when the screen leaves through home, back or the confirmation dialog, so onDestroy does
     * not start TabBarControllerView again.
     */
    private boolean segueToTabs = false;

    /**
     * Built once here and reused for both close outcomes, so its OK button always leads to
     * segueFecharOS.
     */
    private AlertDialog.Builder builder = null;

    private static final String JPEG_FILE_PREFIX = "IMG_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lblAssinatura));

        mContent = findViewById(R.id.linearLayout);
        mSignature = new SignatureView(this, null);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mClear = findViewById(R.id.clear);
        mView = mContent;

        // Resetting the signed flag makes closeSo skip the image upload until the user draws
        // again.
        mClear.setOnClickListener(v -> {
            Log.v("log_tag", "Panel Cleared");
            mSignature.clear();
            mSignature.setUserHasSigned(false);
        });

        builder = Utils.verificarVersaoBuilderDialog(this, builder);

        // Not cancelable, so the dialog ends only through OK and the navigation it triggers.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> segueFecharOS());
    }

    /**
     * Builds a path of IMG_ plus a yyyyMMdd_HHmmss timestamp and .png in the app's pictures folder
     * under SigmaOSMobile. It only names the file and writes nothing. A failed mkdirs is only
     * logged and the path is still returned, while any exception leaves the result null.
     */
    private File createImageFile() {
        File image = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = JPEG_FILE_PREFIX + timeStamp;
            File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SigmaOSMobile");

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Log.e("createImageFile", "failed to create directory");
                }
            }

            image = new File(storageDir.getPath() + File.separator + imageFileName + ".png");

        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }

        return image;
    }

    private void makeRequestToCloseSo() {
        try {
            List<ProductUploadDto> products = new ArrayList<>();
            // Null entries, which the product list screen can leave in the shared list, are
            // skipped. A missing value is sent as 0.0 and a missing quantity as 0.
            for (Product product : ProdutosAdapter.produtosSelecionados) {
                if (product != null) {
                    products.add(new ProductUploadDto(product.getProductId(),
                            product.getValue() == null ? 0.0F : product.getValue().floatValue(),
                            product.getQuantity() == null ? 0 : product.getQuantity().intValue()));
                }
            }

            String jsonProducts = new Gson().toJson(products);
            // Only the products JSON is URL-encoded, using ISO-8859-1; the other parameter values
            // are appended as they come.
            String encodedProducts = URLEncoder.encode(jsonProducts, "ISO-8859-1");

            StringBuffer urlParameters = new StringBuffer();
            urlParameters.append("orderId=");
            urlParameters.append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId());
            urlParameters.append("&solution=");
            urlParameters.append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getSolucao().getIdSolucao());
            urlParameters.append("&defectCause=");
            urlParameters.append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getCausaDefeito().getIdCausaDefeito());
            urlParameters.append("&idinst=");
            urlParameters.append(((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getCdColaborador());
            urlParameters.append("&closingText=");
            // This is the hex-converted text that AdditionalInformationView stored on the defect
            // cause.
            urlParameters.append(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getCausaDefeito().getOutrasInfos());
            urlParameters.append("&product=");
            urlParameters.append(encodedProducts);

            // The reply is cast to String before it is handled; request errors go to
            // Utils.treatErrorResponse.
            new ServiceOrderDao().closeSo(CaptureSignature.this, urlParameters.toString(), new Response() {
                @Override
                public void success(Object result) {
                    handleCloseSOResponse((String) result);
                }

                @Override
                public void error(VolleyError error) {
                    Utils.treatErrorResponse(error, CaptureSignature.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    private void handleCloseSOResponse(String result) {
        // Any reply without the ERROR_SO_ALREADY_CLOSED marker, null included, counts as a
        // successful close.
        Progress.progressDismiss();

        if (result == null || !result.contains("ERROR_SO_ALREADY_CLOSED")) {
            isSoClosed = true;
            Utils.showDialog(CaptureSignature.this, builder, getString(R.string.tltAtencao),
                    getString(R.string.msgFechadaSucesso, ((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId()));
            // The cached product list and the products picked are cleared only after a successful close.
            ProductView.products = null;
            ProdutosAdapter.produtosSelecionados.clear();

        } else {
            Utils.showDialog(CaptureSignature.this, builder, getString(R.string.tltAtencao),
                    getString(R.string.msgErroFecharOsJaFechada, ((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key is consumed and a toast is shown in its place.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Toast.makeText(this, "You pressed the home button!", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Id 6 is the value onOptionsItemSelected matches to start closing.
        MenuItem menuItem = menu.add(1, 6, Menu.NONE, R.string.lblConcluir);
        menuItem.setTitle(R.string.lblConcluir);
        menuItem.setIcon(R.drawable.ic_action_save);

        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Marked before finishing so onDestroy does not open the tab screen a second time.
                segueToTabs = true;
                finish();
                return true;
            case 6:
                closeSo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void closeSo() {
        Progress.progressShow(this);

        // A signature image is uploaded first; the close request follows its upload
        if (mSignature.isUserHasSigned()) {
            processAndSaveSignature(this.mView);
        } else {
            makeRequestToCloseSo();
        }
    }

    /**
     * Reached from the dialog's OK button. FLAG_ACTIVITY_CLEAR_TOP returns to a tab screen already
     * in the task and removes the screens above it.
     */
    public void segueFecharOS() {
        try {
            Intent intent = new Intent(this, TabBarControllerView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 0);
            segueToTabs = true;
        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w("signature", "onDestory");

        // Covers leaving in any other way. The tab screen opens with the order as the "os" extra,
        // on "Em Execucao" when the order was not closed and on "Abertas" when it was.
        if (!segueToTabs) {
            Intent goToOSList = new Intent(getApplicationContext(), TabBarControllerView.class);
            goToOSList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (!isSoClosed) {
                ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Em Execucao");
            } else {
                ((SigmaOsMobile) getApplicationContext()).setSelectedTab("Abertas");
            }

            goToOSList.putExtra("os", ((SigmaOsMobile) getApplicationContext()).getOrdemServico());
            startActivity(goToOSList);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the flag is already in place when onDestroy runs.
        segueToTabs = true;
        super.onBackPressed();
    }

    private File getImageFromViewAndSaveItOnLocalStorage(View v) throws IOException {

        // RGB_565 stores no alpha, so the white pad background fills the image.
        Bitmap bitmap = Bitmap.createBitmap(mContent.getWidth(), mContent.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        // If createImageFile returned null, the FileOutputStream constructor throws, and the
        // task's catch then makes it return null.
        File signatureImage = createImageFile();

        FileOutputStream stream = new FileOutputStream(signatureImage);

        // Drawing the view into the canvas fills the bitmap, and compress then writes it to the
        // file at PNG quality 100.
        v.draw(canvas);

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        stream.flush();

        stream.close();

        return signatureImage;
    }

    public void processAndSaveSignature(final View v) {
        Log.v("Signature", "Width: " + v.getWidth() + ", height: " + v.getHeight());

        try {
            // Wraps the shared application pool so the one submitted task's result can be taken
            // exactly once.
            CompletionService<Bitmap> completionService = new ExecutorCompletionService<>(((SigmaOsMobile) getApplicationContext()).getThreadPool());

            completionService.submit(() -> {
                File signatureImage = null;

                try {
                    signatureImage = getImageFromViewAndSaveItOnLocalStorage(v);

                    // Glide reloads the saved PNG and scales it with fitCenter to fit within 1024
                    // by 768; get() blocks this pool thread until the result is ready.
                    return Glide.with(this)
                            .asBitmap()
                            .load(signatureImage.getAbsoluteFile())
                            .fitCenter()
                            .submit(1024, 768)
                            .get();
                } catch (Exception e) {
                    Log.e("ERROR", "Error resizing image", e);
                } finally {
                    // The temporary file is deleted whether or not resizing succeeded, since only
                    // the bitmap is kept.
                    if (signatureImage != null && signatureImage.exists()) {
                        signatureImage.delete();
                    }
                }

                return null;
            });

            // take().get() blocks until the task ends, so it waits on a pool thread and sendPhoto
            // runs back on the UI thread. The result is null if the task failed, and sendPhoto then
            // ends the progress with a message without uploading.
            ((SigmaOsMobile) getApplicationContext()).getThreadPool().execute(() -> {
                try {
                    Bitmap bitmap = completionService.take().get();
                    runOnUiThread(() -> sendPhoto(bitmap));
                } catch (Exception e) {
                    Log.v("log_tag", e.toString());
                }
            });
            System.gc();
        } catch (Exception e) {
            Log.v("log_tag", e.toString());
        }
    }

    /**
     * Progress is shown again for the upload, which runs on the UI thread after the resize task.
     */
    private void sendPhoto(Bitmap bitmap) {
        Progress.progressShow(this);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
            Map<String, String> params = new HashMap<>();

            // The form fields mark the upload as a signature and tie it to the order, the user and
            // a ddMMyyyyHHmmss timestamp.
            params.put("assinatura", "true");
            params.put("idOS", String.valueOf(((SigmaOsMobile) getApplicationContext()).getOrdemServico().getId()));
            params.put("data", sdf.format(Calendar.getInstance().getTime()));
            params.put("idUsuario", ((SigmaOsMobile) getApplicationContext()).getAuthenticationData().getCdColaborador());
            params.put("submit", "Upload");

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // The bitmap is sent as JPEG at quality 70, unlike the PNG used for the temporary
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

            byte[] imageBytes = stream.toByteArray();

            SendImageDao sendImageDao = new SendImageDao();

            sendImageDao.sendImage(this, imageBytes, params, new Response() {
                @Override
                public void success(Object result) {
                    // The order is closed only after the signature upload succeeds; an upload
                    // error stops the flow at treatErrorResponse.
                    makeRequestToCloseSo();
                }

                @Override
                public void error(VolleyError error) {
                    Utils.treatErrorResponse(error, CaptureSignature.this);
                }
            });

        } catch (Exception e) {
            Log.e("ERROR", new Object() {
            }.getClass().getEnclosingMethod().getName(), e);
            // No image to send: the order is not closed, and the user is told so.
            Progress.progressDismiss();
            Toast.makeText(this, getString(R.string.msgErroRequisicao), Toast.LENGTH_LONG).show();
        }
    }
}

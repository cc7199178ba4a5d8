/*
 * Receives images that other apps share through ACTION_SEND or ACTION_SEND_MULTIPLE, and saves
 * each one as a PNG under ExampleStudio on external storage. Each saved file is also recorded as a
 * favorite. When no incoming URIs are set, it instead writes the bitmap in imageView to a
 * temporary file and opens a share chooser. Control runs from onCreate to handleIncomingIntent,
 * then to checkFreeSpace, and then to ExportTask. ExportTask reads shareUris in the background
 * and, for a batch, finishes the activity when finishAfterSave is set. It also adds and removes
 * favorites at PostList positions and reports them through onFavoriteChanged.
 */
package pt.rentalor.imagensfrases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import pt.rentalor.imagensfrases.outros.ConfirmDialog;
import pt.rentalor.imagensfrases.outros.FavoritesDatabase;
import pt.rentalor.imagensfrases.outros.PostList;
import pt.rentalor.lumbliv.LinkDialog;
import pt.rentalor.lumbliv.model.Link;

public class ImageShareActivity extends BaseActivity {
    ProgressDialog progressDialog;
    ImageView imageView;
    /**
     * Set only when images arrive by intent. onStop clears it, so if the user leaves before the
     * export ends, the activity is not finished.
     */
    public  boolean finishAfterSave=false;
    /**
     * When null, exportImages takes the share path using imageView instead of saving a batch.
     */
    ArrayList<Uri> shareUris;
    /**
     * True only when an incoming image share was handled, whether or not the export then ran.
     */
    protected boolean skipInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and imageView are prepared before the intent is handled and before
        // super.onCreate runs.
        setContentView(R.layout.ac_image_pager);
        imageView = (ImageView) findViewById(R.id.fakeimageView);
        imageView.setVisibility(View.GONE);
        skipInit = handleIncomingIntent();
        super.onCreate(savedInstanceState);

    }

    public boolean handleIncomingIntent()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A text/plain send reads EXTRA_TEXT but triggers no export, and the method returns false.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleTextIntent(intent);
            } else if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A single image share with no EXTRA_STREAM falls through and returns false.
                if (imageUri != null) {
                    finishAfterSave=true;
                    handleSingleImage(imageUri);
                    return true;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // Returns true without checking the list. A missing extra leaves shareUris null.
                finishAfterSave=true;
                handleMultipleImages(intent);
                return true;
            }
        }

        return false;
    }

    void handleTextIntent(Intent intent) {
        String value=intent.getStringExtra(android.content.Intent.EXTRA_TEXT);

        if(value !=null) {
        }
    }

    void handleSingleImage(Uri imageUri) {
        try {
            // The list is rebuilt for each call, so an earlier batch is dropped.
            shareUris = new ArrayList<Uri>();
            shareUris.add(imageUri);

            if(checkFreeSpace())
                new ExportTask().execute(new String[]{""});
        }
        catch (Exception e)
        {
            // On any failure the URIs are cleared so a later export takes the imageView path.
            shareUris=null;
            showToast(getString(R.string.erro));
        }
    }

    private boolean checkFreeSpace() {
        try {
            // Below 5 MB free, a dialog is shown whose OK button finishes the activity, and no
            // export starts. An exception here is printed and counted as enough space.
            if (getFreeSpaceMb() < 5) {
                new LinkDialog(this, getString(R.string.sem_espaco_sd)) {
                    @Override
                    public void onOkClicked() {
                        finish();
                    }
                }.showSelf();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private double getFreeSpaceMb() {
        StatFs stat;

        // The 300 default means a failure to read storage stats is treated as plenty of space.
        double availableSpace = 300;
        try {
            stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            // Available blocks times block size gives bytes, and dividing by 1048576 gives MB. For
            // example, 2560 blocks of 4096 bytes is 10485760 bytes, which is 10 MB.
            double sdAvailSize = (double) stat.getAvailableBlocks()
                    * (double) stat.getBlockSize();
            availableSpace = (sdAvailSize / 1048576);
        } catch (Exception ignored) {
        }

        return availableSpace;
    }

    void handleMultipleImages(Intent intent) {
        shareUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if(checkFreeSpace())
            new ExportTask().execute(new String[]{""});
    }

    /**
     * A raw AsyncTask. execute receives a String[], which is itself an Object[], so varargs passes
     * it through unchanged and the cast in doInBackground succeeds.
     */
    public class ExportTask extends AsyncTask {
        @Override
        protected void onPreExecute()
        {
            // onPreExecute already runs on the UI thread, so this Runnable executes at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    showExportProgress();
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] f) {
            return this.exportImages((String[]) f);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is "imgs_gravadas" after a batch, or null after the share path.
            this.onExportDone((String) result);
        }

        protected String exportImages(String... params)
        {
            String returnValue=null;

            if (shareUris != null) {
                for(Uri uri : shareUris) {
                    if (uri != null) {
                        // decodeScaled returns null on any failure. saveBitmap then catches its
                        // own error and returns null, the error is shown, and the loop moves on.
                        Bitmap bmp =decodeScaled(ImageShareActivity.this, uri, 1200, 1200);
                        if (saveBitmap(bmp, false, uri.toString()) == null)
                            showToast(getString(R.string.erro_a_export_img));
                    }
                    else
                    {
                        showToast(getString(R.string.erro_a_export_img));
                    }
                }

                // This value is returned even when some images failed. It marks that a batch ran,
                // not that every image was saved.
                returnValue = "imgs_gravadas";
            } else {

                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();


                if (bitmapDrawable == null) {
                    showWarning(getString(R.string.erro_a_export_img));
                } else {
                    Bitmap bm = bitmapDrawable.getBitmap();

                    File newFile= saveBitmap(bm, true, null);
                    Uri uri = Uri.fromFile(newFile);

                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    // The chooser is started on the UI thread because exportImages runs in the
                    // background.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(Intent.createChooser(shareIntent, "Partilhar Imagem"));
                        }
                    });
                }
            }

            return returnValue;
        }


        protected void onExportDone(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // The == comparison works because exportImages returns this same literal, and
            // identical string literals are interned.
            if (result == "imgs_gravadas") {
                showToast(getString(R.string.imgs_guardadas));
                // Clearing the URIs sends any later export down the imageView path.
                shareUris=null;

                if(finishAfterSave)
                {
                    // RESULT_OK is set before finishing so a caller that started this activity for
                    // a result receives it.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * A temp save overwrites a single file in the app's data folder and is used for sharing. A
     * permanent save takes the first free numbered name in ExampleStudio and is added to
     * favorites. Returns null if writing fails.
     */
    public File saveBitmap(Bitmap bmpImage, boolean temp, String label) {

        FileOutputStream out = null;
        String root = Environment.getExternalStorageDirectory()
                .toString();
        File myDir;
        File file = null;

        // The file name is appended straight to this path, so the temp image is files/tempa_A.png,
        // next to the temp directory rather than inside it.
        String temporary_file = "/Android/data/" + getPackageName() + "/files/temp";

        if (temp) {
            myDir = new File(root + temporary_file);
            myDir.mkdirs();
            file = new File(root, temporary_file + "a_A.png");

            if (file.exists())
            {
                file.delete();
                file = new File(root, temporary_file + "a_A.png");
            }

        } else {
            myDir = new File(root + "/ExampleStudio/");
            myDir.mkdirs();
            int cnt = 1;
            // If 1a_A.png and 2a_A.png already exist, the loop stops at 3a_A.png.
            file = new File(root, ("/ExampleStudio/" + cnt + "a_A.png"));
            // find the first free numbered file name
            while (file.exists())
            {
                cnt = cnt + 1;
                file = new File(root, ("/ExampleStudio/" + cnt + "a_A.png"));
            }
        }

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bmpImage.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

            // Only permanent files become favorites, with the file path as both URL and label.
            // confirmDeleteFavorite later deletes the file by that label.
            if (!temp) {

                FavoritesDatabase favos = new FavoritesDatabase(this);
                Link aux = new Link(file.getPath(), file.getPath());
                favos.addFavorite(aux);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A file that could not be written is closed and not kept.
            try { if (out != null) out.close(); } catch (IOException e2) {}
            file.delete();
            return null;
        }

        return file;
    }

    private Bitmap decodeScaled(Context context, Uri uri, int requiredWidth, int requiredHeight) {
        Bitmap res = null;
        try {
            // Decoding takes two passes, bounds first and then pixels, and each pass opens its own
            // stream because the first is consumed.
            BitmapFactory.Options bounds = readImageBounds(uri);
            int inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, requiredWidth, requiredHeight);
            res = decodeBitmap(uri,inSampleSize);
        } catch (Exception e) {
        }

        // Any failure in either pass leaves res null.
        return res;
    }

    private BitmapFactory.Options readImageBounds(Uri uri) throws FileNotFoundException, IOException {
        BitmapFactory.Options result = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        result.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, result);
        in.close();
        return result;
    }

    private int calculateSampleSize(int origWidth, int origHeight,int requiredWidth, int requiredHeight) {
        // Example: 4000x3000 against 1200x1200 compares 12000000 with 1440000 pixels. BitmapFactory
        // applies the value to each side, so the pixels shrink by its square: 2 is still above the
        // target and 4 is not, so 2 is kept, giving 2000x1500. Small images and a zero target give 1.
        int res = 1;
        // The product is computed in float. When converted to int, a result beyond the int range
        // clamps to Integer.MAX_VALUE.
        int origPixels = (int) ((float) origWidth * (float) origHeight);
        int requiredPixels = requiredWidth * requiredHeight;
        if (requiredPixels != 0) {
            // keep the last power of two before the one that brings the size below the required pixels
            int previous = 1;
            while ((origPixels / (res * res)) > requiredPixels) {
                previous = res;
                res *= 2;
            }
            res = previous;
        }

        return res;
    }

    private Bitmap decodeBitmap(Uri uri, int sampleSize) throws FileNotFoundException, IOException {
        Bitmap res = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        InputStream in = getContentResolver().openInputStream(uri);
        res = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return res;
    }

    public void showExportProgress() {
        // A new dialog is created for each export, and onExportDone dismisses the latest one.
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle(getString(R.string.aguarde));
        progressDialog.setMessage(getString(R.string.a_exportar_img));
        progressDialog.show();
    }

    public void confirmDeleteFavorite(final int position) {
        new ConfirmDialog(this, getString(R.string.perg_apaga_favo)) {

            @Override
            public void onConfirm() {
                FavoritesDatabase favos = new FavoritesDatabase(ImageShareActivity.this);

                // In the favorites list, position must index the favorites database list and
                // PostList in the same order.
                if (PostList.getInstance().isFromFavorites()) {
                    Link link = (Link) favos.getFavorites().get(position);
                    // The label holds the file path that saveBitmap stored for images it saved.
                    File file = new File(link.getLabel());

                    if (file.exists())
                        file.delete();

                    favos.removeFavorite(link);

                    PostList.getInstance().remove(position);

                    showWarning(getString(R.string.imagem_apagada));

                    // After the change, PostList is marked against the favorites database and
                    // subclasses are told through onFavoriteChanged.
                    PostList.getInstance().markFavorites(ImageShareActivity.this);
                    onFavoriteChanged("apagado", position);
                } else {
                    // The Link is built with the image URL as both values, the same shape
                    // saveFavorite does not use, since that one pairs the full URL with the
                    // thumbnail.
                    favos.removeFavorite(new Link(PostList.getInstance().get(position).getImageUrl(), PostList.getInstance().get(position).getImageUrl()));
                    PostList.getInstance().markFavorites(ImageShareActivity.this);
                    PostList.getInstance().get(position).setFavorite(false);

                    showInfo(getString(R.string.imagem_apagada));

                    onFavoriteChanged("apagado", position);
                }
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Empty hook for subclasses. It receives "apagado" from deletions and "adicionado" from
     * saveFavorite, along with the list position.
     */
    protected void onFavoriteChanged(String acao, int position) {
    }

    public void saveFavorite(int position) {
        FavoritesDatabase favos = new FavoritesDatabase(this);
        // getFullUrls and getThumbUrls are read at the same index and must stay parallel.
        Link aux = new Link(PostList.getInstance().getFullUrls()[position], PostList.getInstance().getThumbUrls()[position]);
        favos.addFavorite(aux);

        showInfo(getString(R.string.imgs_guardadas));

        PostList.getInstance().markFavorites(this);

        onFavoriteChanged("adicionado", position);
    }

    @Override
    protected void onDestroy() {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Clearing the flag keeps a late onExportDone from finishing an activity the user has
        // already left.
        finishAfterSave=false;
        Crouton.clearCroutonsForActivity(this);
        super.onStop();
    }


    public void showInfo(String message) {
        Crouton.makeText(this, message, Style.INFO).show();
    }

    public void showWarning(String message) {
        Crouton.makeText(this, message, Style.ALERT).show();
    }

    public void showError(String message) {
        Crouton.makeText(this, message, Style.CONFIRM).show();
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageShareActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

}

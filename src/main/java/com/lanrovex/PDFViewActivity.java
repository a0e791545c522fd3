/*
 * Downloads the PDF whose url is the current item's content into the cache directory under a
 * hash-based name, then renders every page into a bitmap stacked in a vertical scroll. The
 * download runs on a plain background thread, and the result is posted back with runOnUiThread
 * because views may only be touched on the main thread. A file already in the cache is reused
 * without fetching again. A missing item, a failed download and an unreadable file all end in the
 * same dialog, whose OK closes the screen.
 */
package com.lanrovex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.URLDownloader;
import com.lanrovex.listeners.DataFailureListener;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.FileNameHelper;
import com.libwork.libcommon.data.model.Item;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Shows the PDF that the current item names, page by page, after fetching it into the cache.
 */
public class PDFViewActivity extends BaseActivity {

    /**
     * Vertical container inside the scroll view; showPages appends one ImageView per page.
     */
    private LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);

        final Item item = AppStore.getInstance(this).getCurrentItem();
        if (item == null || item.content == null) {
            showDataFailure();
            return;
        }
        // The name is the MD5 of the url plus .pdf, so the same url always maps to the same cache
        // file.
        final File file = new File(getCacheDir(), new FileNameHelper().fileNameFor(item.content, ".pdf"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The short-circuit skips the download when the file exists; otherwise the
                // downloader's boolean result decides, after up to two retries one second apart.
                final boolean fetched = file.exists()
                        || URLDownloader.create().download(new DownloadRequest.Builder().url(item.content).retry(2)
                                .retryInterval(1L, TimeUnit.SECONDS).destinationFilePath(file.getPath()).build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fetched)
                            showPages(file);
                        else
                            showDataFailure();
                    }
                });
            }
        }).start();
    }

    /** Each page as an image as wide as the screen. */
    void showPages(File file) {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // try-with-resources closes each page before the next is opened, as PdfRenderer
                // allows only one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio at screen width: a 612x792 page on
                    // a 1080 px screen gives 1080*792/612 = 1397 px after integer division.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // The bitmap starts transparent, so a white fill gives pages without a
                    // background a readable one.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException | SecurityException e) {
            showDataFailure();
        }
    }

    void showDataFailure() {
        // The cancel text is null, so only OK shows and the empty onCancel is never reached.
        DialogHelper.showMessageDialog(this, getString(R.string.data_fail_title), getString(R.string.data_fail_msg), getString(R.string.OK), null, new DataFailureListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

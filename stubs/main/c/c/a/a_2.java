// Stand-in for the PDF document of the PDF-from-layouts library (obfuscated as c.c.a.a_2 with its
// builder c_2, page orientation b_2 and callback d_2; the library is not served and its real names
// are unknown, so the callers' names are kept). Each page's layout is inflated and filled, laid
// out at the render size, drawn into a bitmap and written as one A4 page of a PDF file in the
// app's external files dir; the callback gets the file or the error. android.graphics.pdf
// .PdfDocument has no native part under Robolectric, so the few PDF objects are written here.
// Rendering runs when the main looper next runs: the callers add their pages after createPdf (m).
package c.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a_2 {

    /** Page orientation of the A4 pages. */
    public enum b_2 { PORTRAIT, LANDSCAPE }

    /** Result callback: a = error, b = file written. */
    public interface d_2 {
        void a(Exception e);

        void b(File file);
    }

    private final c_2 builder;

    private a_2(c_2 builder) {
        this.builder = builder;
    }

    /** Creates the PDF once the main looper runs again, with the pages added by then. */
    public void m(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    builder.listener.b(write(context));
                } catch (Exception e) {
                    builder.listener.a(e);
                }
            }
        });
    }

    private File write(Context context) throws IOException {
        int pageWidth = builder.orientation == b_2.LANDSCAPE ? 842 : 595;
        int pageHeight = builder.orientation == b_2.LANDSCAPE ? 595 : 842;
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < builder.pages.size(); i++) {
            View view = builder.pages.get(i).render();
            view.measure(View.MeasureSpec.makeMeasureSpec(builder.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(builder.height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, builder.width, builder.height);
            Bitmap bitmap = Bitmap.createBitmap(builder.width, builder.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            bitmap.recycle();

            // Objects 3+3i: page, its image, its content stream
            int page = 3 + 3 * i;
            kids.append(page).append(" 0 R ");
            objects.add(ascii(String.format(Locale.ROOT, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d]"
                    + " /Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>",
                    pageWidth, pageHeight, page + 1, page + 2)));
            objects.add(stream(String.format(Locale.ROOT, "<< /Type /XObject /Subtype /Image /Width %d /Height %d"
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode",
                    builder.width, builder.height), jpeg.toByteArray()));
            objects.add(stream("<<", ascii(String.format(Locale.ROOT, "q %d 0 0 %d 0 0 cm /Im0 Do Q",
                    pageWidth, pageHeight))));
        }
        objects.add(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + builder.pages.size() + " >>"));

        File file = new File(context.getExternalFilesDir(null), builder.fileName + ".pdf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("%PDF-1.4\n"));
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            out.write(ascii((i + 1) + " 0 obj\n"));
            out.write(objects.get(i));
            out.write(ascii("\nendobj\n"));
        }
        int xrefOffset = out.size();
        out.write(ascii(xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xrefOffset + "\n%%EOF\n"));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** A stream object: the dictionary (opened, without its Length), then the data. */
    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii(dictionary + " /Length " + data.length + " >>\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    /** Builder of the document; pages added after b() and m() still belong to it. */
    public static class c_2 {
        private final List<c.c.a.c.a_2> pages = new ArrayList<>();
        private String fileName;
        private b_2 orientation = b_2.PORTRAIT;
        private int width;
        private int height;
        private d_2 listener;

        public c_2(Context context) {
        }

        /** Adds a page. */
        public c_2 a(c.c.a.c.a_2 page) {
            pages.add(page);
            return this;
        }

        /** Builds the document. */
        public a_2 b() {
            return new a_2(this);
        }

        /** File name, without extension. */
        public c_2 c(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** Inflate on the main thread: pages are always rendered on the main thread here. */
        public c_2 d(boolean inflateOnMainThread) {
            return this;
        }

        public c_2 e(d_2 listener) {
            this.listener = listener;
            return this;
        }

        public c_2 f(b_2 orientation) {
            this.orientation = orientation;
            return this;
        }

        /** Progress title: no progress is shown while the pages render. */
        public c_2 g(int progressTitle) {
            return this;
        }

        /** Progress message: no progress is shown while the pages render. */
        public c_2 h(int progressMessage) {
            return this;
        }

        /** Render height in pixels. */
        public c_2 i(int height) {
            this.height = height;
            return this;
        }

        /** Render width in pixels. */
        public c_2 j(int width) {
            this.width = width;
            return this;
        }
    }
}

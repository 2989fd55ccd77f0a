// Stand-in for the page renderer of the PDF-from-layouts library (obfuscated as c.c.a.c.a_2; the
// library is not served and its real names are unknown, so the callers' names are kept). A page
// inflates its layout and lets the caller's subclass fill it in d(View); the document
// (c.c.a.a_2) lays it out and draws it.
package c.c.a.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class a_2 {
    private final Context context;
    private final int layoutResId;

    public a_2(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /** Fills the inflated page layout. */
    protected abstract void d(View view);

    /** Inflates the page layout and lets the page fill it (called by the document). */
    public View render() {
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        d(view);
        return view;
    }
}

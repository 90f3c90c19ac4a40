/*
 * Gives RecyclerView a CdoEdgeEffect for each requested edge, built from the view's context; the
 * direction argument is ignored.
 */
package unnamed;

import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.ui.views.CdoEdgeEffect;

public class CdoEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    @NonNull
    @Override
    protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
        return new CdoEdgeEffect(view.getContext());
    }
}

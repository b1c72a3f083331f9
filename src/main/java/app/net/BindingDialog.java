/*
 * Base dialog that inflates its layout through data binding in onCreate and unbinds it on dismiss;
 * subclasses only supply the layout id.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BindingDialog<B extends ViewDataBinding> extends BaseWindowDialog {
    protected B binding;

    public BindingDialog(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();
        // binding is still null if dismiss runs before onCreate has inflated the layout.
        if (binding != null) {
            binding.unbind();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parent and no attach here; setContentView attaches the root.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        setContentView(binding.getRoot());
    }
}

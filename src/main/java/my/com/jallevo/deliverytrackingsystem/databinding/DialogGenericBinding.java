/*
 * Wraps a layout made of a LinearLayout root and one TextView, giving callers a typed handle to
 * that text. inflate builds the layout and passes its root to bind, which fails at once if the
 * text view is absent.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import my.com.jallevo.deliverytrackingsystem.R;

public final class DialogGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  private DialogGenericBinding(@NonNull LinearLayout rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding by hand keeps root as the layout's own top view for bind; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.dialog_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenericBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; the id is used directly in both the lookup and
    // the error message.
    TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
    if (message == null) {
      String missingId = rootView.getResources().getResourceName(R.id.message);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if rootView is not a LinearLayout.
    return new DialogGenericBinding((LinearLayout) rootView, message);
  }
}

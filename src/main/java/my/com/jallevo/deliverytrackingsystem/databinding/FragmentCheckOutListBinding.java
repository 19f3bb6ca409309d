/*
 * Wraps a layout with a ConstraintLayout root that holds a button and a RecyclerView, giving typed
 * access to both. inflate builds the layout and hands its root to bind. bind looks up the two
 * views in order and either returns a full instance or throws, naming the first id it could not
 * find.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import my.com.jallevo.deliverytrackingsystem.R;

public final class FragmentCheckOutListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton receivingOnlyButton;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCheckOutListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton receivingOnlyButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.receivingOnlyButton = receivingOnlyButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckOutListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckOutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps root as the layout's own ConstraintLayout for bind; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_check_out_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckOutListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that, after a break, it names the absent view; if
    // receiving_only_button is missing, recycler_view is never searched and the message names the
    // button.
    missingId: {
      id = R.id.receiving_only_button;
      MaterialButton receivingOnlyButton = ViewBindings.findChildViewById(rootView, id);
      if (receivingOnlyButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new FragmentCheckOutListBinding((ConstraintLayout) rootView, receivingOnlyButton,
          recyclerView);
    }
    // Reached only through a break; getResourceName gives the full resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

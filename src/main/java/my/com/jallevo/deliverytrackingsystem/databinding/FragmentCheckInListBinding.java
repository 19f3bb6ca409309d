/*
 * Wraps a layout whose top element is itself a RecyclerView, so the root and the only bound view
 * are the same object. bind does no id lookup and only checks the root for null before casting it.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import my.com.jallevo.deliverytrackingsystem.R;

public final class FragmentCheckInListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, kept as a named public field because rootView is private.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCheckInListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckInListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckInListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand means bind gets the RecyclerView itself, not the parent; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_check_in_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckInListBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is caught here instead of being stored
    // in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is any other type of view.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentCheckInListBinding((RecyclerView) rootView, recyclerView);
  }
}

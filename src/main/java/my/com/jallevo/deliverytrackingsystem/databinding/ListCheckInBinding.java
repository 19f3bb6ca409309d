/*
 * Binds one list_check_in item: a MaterialCardView root with address and date text views. inflate
 * inflates without attaching, optionally adds the card to the parent, and hands it to bind. bind
 * checks both ids and throws, naming the first missing one.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import my.com.jallevo.deliverytrackingsystem.R;

public final class ListCheckInBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView address;

  /**
   * The same MaterialCardView object as rootView; both come from the one view passed to bind.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView date;

  private ListCheckInBinding(@NonNull MaterialCardView rootView, @NonNull TextView address,
      @NonNull MaterialCardView cardView, @NonNull TextView date) {
    this.rootView = rootView;
    this.address = address;
    this.cardView = cardView;
    this.date = date;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCheckInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      // Sits between the two lookups: a missing address is reported before the root type is
      // checked, while a root that is not a MaterialCardView throws ClassCastException before date
      // is looked up.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      return new ListCheckInBinding((MaterialCardView) rootView, address, cardView, date);
    }
    // The id still holds the view whose lookup returned null; for example, with address present
    // and date absent, the message names date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

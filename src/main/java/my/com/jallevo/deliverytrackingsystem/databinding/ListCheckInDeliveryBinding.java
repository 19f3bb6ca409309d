/*
 * Binds one list_check_in_delivery item: a MaterialCardView root and four text views for start
 * date, start time, ticket and vehicle numbers. inflate inflates the layout without attaching,
 * adds it to the parent only on request, and passes the root to bind. bind resolves the four ids
 * in a fixed order and either builds the binding or throws for the first missing view.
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

public final class ListCheckInDeliveryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView ticketNo;

  @NonNull
  public final TextView vehicleNo;

  private ListCheckInDeliveryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView startDate, @NonNull TextView startTime, @NonNull TextView ticketNo,
      @NonNull TextView vehicleNo) {
    this.rootView = rootView;
    this.startDate = startDate;
    this.startTime = startTime;
    this.ticketNo = ticketNo;
    this.vehicleNo = vehicleNo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCheckInDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCheckInDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the parent only supplies layout params. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_check_in_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCheckInDeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup so the break leaves it naming the absent view. For
      // example, with start_date and start_time found but ticket_no missing, the loop exits there
      // and vehicle_no is never checked.
      id = R.id.start_date;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.ticket_no;
      TextView ticketNo = ViewBindings.findChildViewById(rootView, id);
      if (ticketNo == null) {
        break missingId;
      }

      id = R.id.vehicle_no;
      TextView vehicleNo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNo == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups, so a missing view is reported even
      // when the root type is wrong.
      return new ListCheckInDeliveryBinding((MaterialCardView) rootView, startDate, startTime,
          ticketNo, vehicleNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the full resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

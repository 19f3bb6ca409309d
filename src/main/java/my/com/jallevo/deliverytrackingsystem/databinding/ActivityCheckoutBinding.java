/*
 * Binds the check-out screen's layout to typed view fields. Either inflate overload builds the
 * activity_checkout tree and passes its root to bind. bind looks up 21 child views by ID in a
 * fixed order and, only when all are found, hands them to the private constructor. The resulting
 * instance is immutable: the root and every child reference are final and set once, and getRoot
 * returns the LinearLayout root.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import my.com.jallevo.deliverytrackingsystem.R;

public final class ActivityCheckoutBinding implements ViewBinding {
  /**
   * Holds the very view passed to bind, not a looked-up child, so getRoot returns the top of the
   * inflated layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addLorryPhotoButton;

  @NonNull
  public final MaterialButton addTicketPhotoButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextInputEditText endRemarksInput;

  @NonNull
  public final TextInputLayout endRemarksLayout;

  @NonNull
  public final ImageView failIcon;

  @NonNull
  public final TextView lorryPhotoEnd;

  @NonNull
  public final TextView lorryPhotoError;

  @NonNull
  public final MaterialButton qrCodeScanner;

  @NonNull
  public final TextView qrVerify;

  @NonNull
  public final RecyclerView recyclerViewLorry;

  @NonNull
  public final RecyclerView recyclerViewTicket;

  @NonNull
  public final MaterialButton submitRecordButton;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final TextView ticketNo;

  @NonNull
  public final TextView ticketNoTitle;

  @NonNull
  public final TextView ticketPhotoEnd;

  @NonNull
  public final TextView ticketPhotoError;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final TextView vehicleNo;

  @NonNull
  public final TextView vehicleNoTitle;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned non-null; the NonNull annotations therefore hold by construction.
   */
  private ActivityCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addLorryPhotoButton, @NonNull MaterialButton addTicketPhotoButton,
      @NonNull AppBarLayout appBarLayout, @NonNull TextInputEditText endRemarksInput,
      @NonNull TextInputLayout endRemarksLayout, @NonNull ImageView failIcon,
      @NonNull TextView lorryPhotoEnd, @NonNull TextView lorryPhotoError,
      @NonNull MaterialButton qrCodeScanner, @NonNull TextView qrVerify,
      @NonNull RecyclerView recyclerViewLorry, @NonNull RecyclerView recyclerViewTicket,
      @NonNull MaterialButton submitRecordButton, @NonNull ImageView successIcon,
      @NonNull TextView ticketNo, @NonNull TextView ticketNoTitle, @NonNull TextView ticketPhotoEnd,
      @NonNull TextView ticketPhotoError, @NonNull MaterialToolbar topAppBar,
      @NonNull TextView vehicleNo, @NonNull TextView vehicleNoTitle) {
    this.rootView = rootView;
    this.addLorryPhotoButton = addLorryPhotoButton;
    this.addTicketPhotoButton = addTicketPhotoButton;
    this.appBarLayout = appBarLayout;
    this.endRemarksInput = endRemarksInput;
    this.endRemarksLayout = endRemarksLayout;
    this.failIcon = failIcon;
    this.lorryPhotoEnd = lorryPhotoEnd;
    this.lorryPhotoError = lorryPhotoError;
    this.qrCodeScanner = qrCodeScanner;
    this.qrVerify = qrVerify;
    this.recyclerViewLorry = recyclerViewLorry;
    this.recyclerViewTicket = recyclerViewTicket;
    this.submitRecordButton = submitRecordButton;
    this.successIcon = successIcon;
    this.ticketNo = ticketNo;
    this.ticketNoTitle = ticketNoTitle;
    this.ticketPhotoEnd = ticketPhotoEnd;
    this.ticketPhotoError = ticketPhotoError;
    this.topAppBar = topAppBar;
    this.vehicleNo = vehicleNo;
    this.vehicleNoTitle = vehicleNoTitle;
  }

  /**
   * Returns LinearLayout rather than the interface's View, so callers get the concrete root type
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for an unparented inflate: with a null parent the inflater generates no
   * layout params for the root, so its layout_ attributes are not applied, and the caller must add
   * the returned root to a container itself.
   */
  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attaching is requested; parent is passed only so
    // layout params can be generated. The attach step below is done by hand so that the returned
    // root is the inflated layout itself and not parent.
    View root = inflater.inflate(R.layout.activity_checkout, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID in id before searching, and the first null breaks out of this
    // block, so id names the first missing view in field order. For example, if both
    // lorry_photo_end and qr_verify were absent, the search stops at lorry_photo_end and qr_verify
    // is never looked up.
    missingId: {
      id = R.id.add_lorry_photo_button;
      // findChildViewById is generic, so the found view is cast to the declared type on
      // assignment; a view with this ID but of another class raises ClassCastException here
      // instead of the missing-view error.
      MaterialButton addLorryPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addLorryPhotoButton == null) {
        break missingId;
      }

      id = R.id.add_ticket_photo_button;
      MaterialButton addTicketPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addTicketPhotoButton == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.end_remarks_input;
      TextInputEditText endRemarksInput = ViewBindings.findChildViewById(rootView, id);
      if (endRemarksInput == null) {
        break missingId;
      }

      id = R.id.end_remarks_layout;
      TextInputLayout endRemarksLayout = ViewBindings.findChildViewById(rootView, id);
      if (endRemarksLayout == null) {
        break missingId;
      }

      id = R.id.fail_icon;
      ImageView failIcon = ViewBindings.findChildViewById(rootView, id);
      if (failIcon == null) {
        break missingId;
      }

      id = R.id.lorry_photo_end;
      TextView lorryPhotoEnd = ViewBindings.findChildViewById(rootView, id);
      if (lorryPhotoEnd == null) {
        break missingId;
      }

      id = R.id.lorry_photo_error;
      TextView lorryPhotoError = ViewBindings.findChildViewById(rootView, id);
      if (lorryPhotoError == null) {
        break missingId;
      }

      id = R.id.qr_code_scanner;
      MaterialButton qrCodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScanner == null) {
        break missingId;
      }

      id = R.id.qr_verify;
      TextView qrVerify = ViewBindings.findChildViewById(rootView, id);
      if (qrVerify == null) {
        break missingId;
      }

      id = R.id.recycler_view_lorry;
      RecyclerView recyclerViewLorry = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLorry == null) {
        break missingId;
      }

      id = R.id.recycler_view_ticket;
      RecyclerView recyclerViewTicket = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTicket == null) {
        break missingId;
      }

      id = R.id.submit_record_button;
      MaterialButton submitRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (submitRecordButton == null) {
        break missingId;
      }

      id = R.id.success_icon;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.ticket_no;
      TextView ticketNo = ViewBindings.findChildViewById(rootView, id);
      if (ticketNo == null) {
        break missingId;
      }

      id = R.id.ticket_no_title;
      TextView ticketNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ticketNoTitle == null) {
        break missingId;
      }

      id = R.id.ticket_photo_end;
      TextView ticketPhotoEnd = ViewBindings.findChildViewById(rootView, id);
      if (ticketPhotoEnd == null) {
        break missingId;
      }

      id = R.id.ticket_photo_error;
      TextView ticketPhotoError = ViewBindings.findChildViewById(rootView, id);
      if (ticketPhotoError == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.vehicle_no;
      TextView vehicleNo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNo == null) {
        break missingId;
      }

      // Last lookup: the constructor call below is reached only when all 21 views have been found.
      id = R.id.vehicle_no_title;
      TextView vehicleNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNoTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; the cast throws ClassCastException for any other
      // root type.
      return new ActivityCheckoutBinding((LinearLayout) rootView, addLorryPhotoButton,
          addTicketPhotoButton, appBarLayout, endRemarksInput, endRemarksLayout, failIcon,
          lorryPhotoEnd, lorryPhotoError, qrCodeScanner, qrVerify, recyclerViewLorry,
          recyclerViewTicket, submitRecordButton, successIcon, ticketNo, ticketNoTitle,
          ticketPhotoEnd, ticketPhotoError, topAppBar, vehicleNo, vehicleNoTitle);
    }
    // Converts the numeric ID into its package:type/entry name for the message, for example
    // my.com.jallevo.deliverytrackingsystem:id/vehicle_no_title.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partly filled binding. It either returns an instance whose every field
    // is non-null or throws here, naming only the first missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

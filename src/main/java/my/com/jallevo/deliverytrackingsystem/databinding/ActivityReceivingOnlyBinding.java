/*
 * Holds typed references to the views of one activity layout, so callers read fields instead of
 * repeating id lookups. A caller gets an instance from inflate, which builds the layout and hands
 * its root to bind, or calls bind directly on a root that is already inflated. bind resolves every
 * view in a fixed order and either returns a fully populated instance or throws, naming the first
 * id it could not find, so no field is ever left null. The instance keeps no other state, and
 * getRoot exposes the outer LinearLayout itself.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

/**
 * Implements ViewBinding so generic code can ask any binding for its root view; all fields are
 * final and set once by the private constructor, so an instance always reflects the view tree it
 * was bound to.
 */
public final class ActivityReceivingOnlyBinding implements ViewBinding {
  /**
   * Top of the bound tree; it is private and reached only through getRoot, which narrows the
   * return type to LinearLayout.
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
  public final TextView hyphen;

  /**
   * Drop-down text field; this class sets no adapter on it, so any suggestion list must be
   * supplied by the caller.
   */
  @NonNull
  public final AutoCompleteTextView lorryInput;

  @NonNull
  public final TextInputLayout lorryLayout;

  @NonNull
  public final TextView lorryPhotoEnd;

  @NonNull
  public final TextView lorryPhotoError;

  @NonNull
  public final AutoCompleteTextView projectInput;

  @NonNull
  public final TextInputLayout projectLayout;

  @NonNull
  public final MaterialButton qrCodeScanner;

  @NonNull
  public final TextView qrVerify;

  /**
   * This class only holds the reference and sets no adapter, so the list stays empty until the
   * caller fills it.
   */
  @NonNull
  public final RecyclerView recyclerViewLorry;

  @NonNull
  public final RecyclerView recyclerViewTicket;

  @NonNull
  public final MaterialButton submitRecordButton;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final TextInputEditText ticketInput;

  @NonNull
  public final TextInputLayout ticketLayout;

  @NonNull
  public final TextView ticketPhotoEnd;

  @NonNull
  public final TextView ticketPhotoError;

  @NonNull
  public final AutoCompleteTextView ticketPrefixInput;

  @NonNull
  public final TextInputLayout ticketPrefixLayout;

  @NonNull
  public final MaterialToolbar topAppBar;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * parameter order must match the call in bind, because many parameters share a type and a
   * swapped pair would still compile.
   */
  private ActivityReceivingOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addLorryPhotoButton, @NonNull MaterialButton addTicketPhotoButton,
      @NonNull AppBarLayout appBarLayout, @NonNull TextInputEditText endRemarksInput,
      @NonNull TextInputLayout endRemarksLayout, @NonNull ImageView failIcon,
      @NonNull TextView hyphen, @NonNull AutoCompleteTextView lorryInput,
      @NonNull TextInputLayout lorryLayout, @NonNull TextView lorryPhotoEnd,
      @NonNull TextView lorryPhotoError, @NonNull AutoCompleteTextView projectInput,
      @NonNull TextInputLayout projectLayout, @NonNull MaterialButton qrCodeScanner,
      @NonNull TextView qrVerify, @NonNull RecyclerView recyclerViewLorry,
      @NonNull RecyclerView recyclerViewTicket, @NonNull MaterialButton submitRecordButton,
      @NonNull ImageView successIcon, @NonNull TextInputEditText ticketInput,
      @NonNull TextInputLayout ticketLayout, @NonNull TextView ticketPhotoEnd,
      @NonNull TextView ticketPhotoError, @NonNull AutoCompleteTextView ticketPrefixInput,
      @NonNull TextInputLayout ticketPrefixLayout, @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.addLorryPhotoButton = addLorryPhotoButton;
    this.addTicketPhotoButton = addTicketPhotoButton;
    this.appBarLayout = appBarLayout;
    this.endRemarksInput = endRemarksInput;
    this.endRemarksLayout = endRemarksLayout;
    this.failIcon = failIcon;
    this.hyphen = hyphen;
    this.lorryInput = lorryInput;
    this.lorryLayout = lorryLayout;
    this.lorryPhotoEnd = lorryPhotoEnd;
    this.lorryPhotoError = lorryPhotoError;
    this.projectInput = projectInput;
    this.projectLayout = projectLayout;
    this.qrCodeScanner = qrCodeScanner;
    this.qrVerify = qrVerify;
    this.recyclerViewLorry = recyclerViewLorry;
    this.recyclerViewTicket = recyclerViewTicket;
    this.submitRecordButton = submitRecordButton;
    this.successIcon = successIcon;
    this.ticketInput = ticketInput;
    this.ticketLayout = ticketLayout;
    this.ticketPhotoEnd = ticketPhotoEnd;
    this.ticketPhotoError = ticketPhotoError;
    this.ticketPrefixInput = ticketPrefixInput;
    this.ticketPrefixLayout = ticketPrefixLayout;
    this.topAppBar = topAppBar;
  }

  /**
   * Returns the same LinearLayout that bind received, so changes to it act on the live tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to build LayoutParams from;
   * use the three-argument form when the root goes into an existing ViewGroup.
   */
  @NonNull
  public static ActivityReceivingOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceivingOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, even when attaching: a non-null parent still lets
    // the inflater build matching LayoutParams, and attaching by hand below means bind gets the
    // layout's own root rather than the parent, which the inflater would return if asked to
    // attach.
    View root = inflater.inflate(R.layout.activity_receiving_only, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root inflated from this layout; rootView must be the LinearLayout at its top, or
   * the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActivityReceivingOnlyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the absent view; for
    // example, if end_remarks_layout is missing, the four views before it are found, the fifth
    // lookup returns null, and the block exits with id set to that resource.
    missingId: {
      id = R.id.add_lorry_photo_button;
      // findChildViewById returns null, not an exception, when no view with this id exists under
      // rootView, and that null is what the check below tests.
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

      id = R.id.hyphen;
      TextView hyphen = ViewBindings.findChildViewById(rootView, id);
      if (hyphen == null) {
        break missingId;
      }

      id = R.id.lorry_input;
      AutoCompleteTextView lorryInput = ViewBindings.findChildViewById(rootView, id);
      if (lorryInput == null) {
        break missingId;
      }

      id = R.id.lorry_layout;
      TextInputLayout lorryLayout = ViewBindings.findChildViewById(rootView, id);
      if (lorryLayout == null) {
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

      id = R.id.project_input;
      AutoCompleteTextView projectInput = ViewBindings.findChildViewById(rootView, id);
      if (projectInput == null) {
        break missingId;
      }

      id = R.id.project_layout;
      TextInputLayout projectLayout = ViewBindings.findChildViewById(rootView, id);
      if (projectLayout == null) {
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

      id = R.id.ticket_input;
      TextInputEditText ticketInput = ViewBindings.findChildViewById(rootView, id);
      if (ticketInput == null) {
        break missingId;
      }

      id = R.id.ticket_layout;
      TextInputLayout ticketLayout = ViewBindings.findChildViewById(rootView, id);
      if (ticketLayout == null) {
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

      id = R.id.ticket_prefix_input;
      AutoCompleteTextView ticketPrefixInput = ViewBindings.findChildViewById(rootView, id);
      if (ticketPrefixInput == null) {
        break missingId;
      }

      id = R.id.ticket_prefix_layout;
      TextInputLayout ticketPrefixLayout = ViewBindings.findChildViewById(rootView, id);
      if (ticketPrefixLayout == null) {
        break missingId;
      }

      // Last of 26 lookups; reaching the return below means every view was found.
      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // The root itself is never looked up by id; it is only cast, on the assumption that the
      // layout's top element is a LinearLayout.
      return new ActivityReceivingOnlyBinding((LinearLayout) rootView, addLorryPhotoButton,
          addTicketPhotoButton, appBarLayout, endRemarksInput, endRemarksLayout, failIcon, hyphen,
          lorryInput, lorryLayout, lorryPhotoEnd, lorryPhotoError, projectInput, projectLayout,
          qrCodeScanner, qrVerify, recyclerViewLorry, recyclerViewTicket, submitRecordButton,
          successIcon, ticketInput, ticketLayout, ticketPhotoEnd, ticketPhotoError,
          ticketPrefixInput, ticketPrefixLayout, topAppBar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/name form so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

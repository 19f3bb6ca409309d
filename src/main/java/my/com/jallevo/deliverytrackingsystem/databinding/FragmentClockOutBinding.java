/*
 * Gives typed access to the views of the fragment_clock_out layout. It has the same shape as
 * FragmentClockInBinding, with clockOutForm and the clockOut titles in place of the clock-in form
 * fields, and adds alertIcon, alertPage and alertTitle. inflate builds the view tree and passes
 * its root to bind. bind resolves twenty children by id in a fixed order and then either wraps
 * them all in one instance or throws, naming the first view that could not be found. The root
 * ScrollView is kept both privately for getRoot and in the public field still named
 * FragmentClockIn.
 */
package my.com.jallevo.deliverytrackingsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import my.com.jallevo.deliverytrackingsystem.R;

public final class FragmentClockOutBinding implements ViewBinding {
  /**
   * Returned by getRoot; every public view field below is found beneath this view.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The same ScrollView object as rootView: bind casts its single argument once for this field and
   * again when constructing.
   */
  @NonNull
  public final ScrollView FragmentClockIn;

  @NonNull
  public final MaterialButton againButton;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final ConstraintLayout alertPage;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final TextView clockInSuccessful;

  @NonNull
  public final ConstraintLayout clockOutForm;

  @NonNull
  public final TextView clockOutTitle;

  @NonNull
  public final TextView clockOutTitle2;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView greeting;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AutoCompleteTextView sessionInput;

  @NonNull
  public final TextInputLayout sessionLayout;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final ConstraintLayout successPage;

  @NonNull
  public final TextView successTitle;

  @NonNull
  public final MaterialButton takePhotoButton;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView username;

  private FragmentClockOutBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView FragmentClockIn, @NonNull MaterialButton againButton,
      @NonNull ImageView alertIcon, @NonNull ConstraintLayout alertPage,
      @NonNull TextView alertTitle, @NonNull TextView clockInSuccessful,
      @NonNull ConstraintLayout clockOutForm, @NonNull TextView clockOutTitle,
      @NonNull TextView clockOutTitle2, @NonNull TextView date, @NonNull TextView greeting,
      @NonNull RecyclerView recyclerView, @NonNull AutoCompleteTextView sessionInput,
      @NonNull TextInputLayout sessionLayout, @NonNull MaterialButton submitButton,
      @NonNull ImageView successIcon, @NonNull ConstraintLayout successPage,
      @NonNull TextView successTitle, @NonNull MaterialButton takePhotoButton,
      @NonNull RelativeLayout title, @NonNull TextView username) {
    this.rootView = rootView;
    this.FragmentClockIn = FragmentClockIn;
    this.againButton = againButton;
    this.alertIcon = alertIcon;
    this.alertPage = alertPage;
    this.alertTitle = alertTitle;
    this.clockInSuccessful = clockInSuccessful;
    this.clockOutForm = clockOutForm;
    this.clockOutTitle = clockOutTitle;
    this.clockOutTitle2 = clockOutTitle2;
    this.date = date;
    this.greeting = greeting;
    this.recyclerView = recyclerView;
    this.sessionInput = sessionInput;
    this.sessionLayout = sessionLayout;
    this.submitButton = submitButton;
    this.successIcon = successIcon;
    this.successPage = successPage;
    this.successTitle = successTitle;
    this.takePhotoButton = takePhotoButton;
    this.title = title;
    this.username = username;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClockOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClockOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. The parent is used only to build
    // layout params, and the attaching happens below with addView. Passing attachToParent true
    // with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_clock_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required view absent from the inflated layout makes bind throw, so inflate throws too.
    return bind(root);
  }

  @NonNull
  public static FragmentClockOutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast before the first lookup, so a root that is not a ScrollView throws ClassCastException
      // before any id is checked.
      ScrollView FragmentClockIn = (ScrollView) rootView;

      // id is set ahead of each lookup so the break carries the id of the view that came back
      // null. The lookups run in field order, so if alert_icon and username are both absent only
      // alert_icon is named.
      id = R.id.again_button;
      MaterialButton againButton = ViewBindings.findChildViewById(rootView, id);
      if (againButton == null) {
        break missingId;
      }

      id = R.id.alert_icon;
      ImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.alert_page;
      ConstraintLayout alertPage = ViewBindings.findChildViewById(rootView, id);
      if (alertPage == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      // The clock-in success text id is also required in this layout; leaving it out of
      // fragment_clock_out makes bind fail here.
      id = R.id.clock_in_successful;
      TextView clockInSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (clockInSuccessful == null) {
        break missingId;
      }

      id = R.id.clock_out_form;
      ConstraintLayout clockOutForm = ViewBindings.findChildViewById(rootView, id);
      if (clockOutForm == null) {
        break missingId;
      }

      id = R.id.clock_out_title;
      TextView clockOutTitle = ViewBindings.findChildViewById(rootView, id);
      if (clockOutTitle == null) {
        break missingId;
      }

      id = R.id.clock_out_title_2;
      TextView clockOutTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (clockOutTitle2 == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.greeting;
      TextView greeting = ViewBindings.findChildViewById(rootView, id);
      if (greeting == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.session_input;
      AutoCompleteTextView sessionInput = ViewBindings.findChildViewById(rootView, id);
      if (sessionInput == null) {
        break missingId;
      }

      id = R.id.session_layout;
      TextInputLayout sessionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sessionLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.success_icon;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.success_page;
      ConstraintLayout successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }

      id = R.id.success_title;
      TextView successTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTitle == null) {
        break missingId;
      }

      id = R.id.take_photo_button;
      MaterialButton takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only after all twenty lookups returned a view; the root is passed for both
      // rootView and FragmentClockIn.
      return new FragmentClockOutBinding((ScrollView) rootView, FragmentClockIn, againButton,
          alertIcon, alertPage, alertTitle, clockInSuccessful, clockOutForm, clockOutTitle,
          clockOutTitle2, date, greeting, recyclerView, sessionInput, sessionLayout, submitButton,
          successIcon, successPage, successTitle, takePhotoButton, title, username);
    }
    // getResourceName yields "package:type/entry". For example, a missing alert_icon gives
    // "Missing required view with ID: my.com.jallevo.deliverytrackingsystem:id/alert_icon".
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException rather than a resource error, so callers that want to
    // handle a mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_clock_in layout, so callers reach them
 * without their own id lookups. Callers go through either inflate overload, which inflates the
 * layout and hands its root to bind, or call bind directly on a tree they already have. bind looks
 * up each required child by id in a fixed order and then either builds an instance holding all of
 * them or throws. As a result, an instance never holds a null view. The root ScrollView is stored
 * twice: as rootView for getRoot and as the public FragmentClockIn field.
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

public final class FragmentClockInBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object that bind casts from its argument; every other field
   * is a view found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Points at the same ScrollView as rootView, because bind takes both from the one view it is
   * given.
   */
  @NonNull
  public final ScrollView FragmentClockIn;

  @NonNull
  public final MaterialButton againButton;

  @NonNull
  public final ConstraintLayout clockInForm;

  @NonNull
  public final TextView clockInSuccessful;

  @NonNull
  public final TextView clockInTitle;

  @NonNull
  public final TextView clockInTitle2;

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

  private FragmentClockInBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView FragmentClockIn, @NonNull MaterialButton againButton,
      @NonNull ConstraintLayout clockInForm, @NonNull TextView clockInSuccessful,
      @NonNull TextView clockInTitle, @NonNull TextView clockInTitle2, @NonNull TextView date,
      @NonNull TextView greeting, @NonNull RecyclerView recyclerView,
      @NonNull AutoCompleteTextView sessionInput, @NonNull TextInputLayout sessionLayout,
      @NonNull MaterialButton submitButton, @NonNull ImageView successIcon,
      @NonNull ConstraintLayout successPage, @NonNull TextView successTitle,
      @NonNull MaterialButton takePhotoButton, @NonNull RelativeLayout title,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.FragmentClockIn = FragmentClockIn;
    this.againButton = againButton;
    this.clockInForm = clockInForm;
    this.clockInSuccessful = clockInSuccessful;
    this.clockInTitle = clockInTitle;
    this.clockInTitle2 = clockInTitle2;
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
  public static FragmentClockInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here. The parent serves only to give the root matching layout params,
    // and attaching is done by hand on the next lines. A true attachToParent with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_clock_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClockInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // before a missing view could be reported.
      ScrollView FragmentClockIn = (ScrollView) rootView;

      // Each step stores the id before its lookup, so a null result breaks out with id already
      // naming that view. Because the order is fixed, when both again_button and date are missing
      // only again_button is reported.
      id = R.id.again_button;
      MaterialButton againButton = ViewBindings.findChildViewById(rootView, id);
      if (againButton == null) {
        break missingId;
      }

      id = R.id.clock_in_form;
      ConstraintLayout clockInForm = ViewBindings.findChildViewById(rootView, id);
      if (clockInForm == null) {
        break missingId;
      }

      id = R.id.clock_in_successful;
      TextView clockInSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (clockInSuccessful == null) {
        break missingId;
      }

      id = R.id.clock_in_title;
      TextView clockInTitle = ViewBindings.findChildViewById(rootView, id);
      if (clockInTitle == null) {
        break missingId;
      }

      id = R.id.clock_in_title_2;
      TextView clockInTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (clockInTitle2 == null) {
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

      // Reached only when all seventeen lookups found their view; the root goes in twice, once for
      // each root field.
      return new FragmentClockInBinding((ScrollView) rootView, FragmentClockIn, againButton,
          clockInForm, clockInSuccessful, clockInTitle, clockInTitle2, date, greeting, recyclerView,
          sessionInput, sessionLayout, submitButton, successIcon, successPage, successTitle,
          takePhotoButton, title, username);
    }
    // getResourceName gives "package:type/entry". For example, a missing again_button yields
    // "Missing required view with ID: my.com.jallevo.deliverytrackingsystem:id/again_button".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException even though nothing was dereferenced, so a
    // caller catching it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

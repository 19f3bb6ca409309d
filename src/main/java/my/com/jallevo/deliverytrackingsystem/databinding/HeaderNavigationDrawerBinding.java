/*
 * Binds the two text views of the header_navigation_drawer layout, whose root is a LinearLayout.
 * inflate inflates the layout without attaching, optionally adds it to the parent, and passes the
 * root to bind. bind finds contactnoText and then usernameText, and throws on the first one
 * absent.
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

public final class HeaderNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactnoText;

  @NonNull
  public final TextView usernameText;

  private HeaderNavigationDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactnoText, @NonNull TextView usernameText) {
    this.rootView = rootView;
    this.contactnoText = contactnoText;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below; a true attachToParent needs a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.header_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderNavigationDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.contactnoText;
      TextView contactnoText = ViewBindings.findChildViewById(rootView, id);
      if (contactnoText == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after both lookups. A missing view is therefore reported
      // even when the root has the wrong type, and a wrong root with both views present throws
      // ClassCastException here.
      return new HeaderNavigationDrawerBinding((LinearLayout) rootView, contactnoText, usernameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For instance, with contactnoText present but usernameText absent, id holds R.id.usernameText
    // at the break, and the message names usernameText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

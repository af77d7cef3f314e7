/*
 * Holds typed references to every view in the capture_layout resource, so callers can reach them
 * through fields instead of repeated ID lookups. Callers get an instance either from inflate,
 * which builds the view tree and hands its root to bind, or from bind directly on an existing
 * tree. bind looks up each child by resource ID in a fixed order and passes the results to the
 * private constructor, which only stores them. If any child is absent, no instance is created and
 * a NullPointerException names the first missing ID.
 */
package cubi.casa.cubicapture.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cubi.casa.cubicapture.R;

public final class CaptureLayoutBinding implements ViewBinding {
  /**
   * The top view of the layout; it is the same object as captureLayout, since bind passes the cast
   * root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by ID: bind casts the root view itself to ConstraintLayout and stores it here.
   */
  @NonNull
  public final ConstraintLayout captureLayout;

  @NonNull
  public final ImageView capturePhotoButton;

  @NonNull
  public final ImageView capturedPhotoPreview;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final Button guideFullscreenButton;

  @NonNull
  public final LinearLayout guideFullscreenContent;

  @NonNull
  public final ImageView guideFullscreenIcon;

  @NonNull
  public final TextView guideFullscreenInfo;

  @NonNull
  public final ConstraintLayout guideFullscreenLayout;

  @NonNull
  public final TextView guideFullscreenTitle;

  @NonNull
  public final ImageView guideIcon;

  @NonNull
  public final TextView guideInfo;

  @NonNull
  public final LinearLayout guideLayout;

  @NonNull
  public final LinearLayout guideTextContents;

  @NonNull
  public final TextView guideTitle;

  @NonNull
  public final ImageView overlayView;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final TextView photoCountTextView;

  /**
   * ImageFilterView is the ConstraintLayout utility image view, so the photoThumbnail element in
   * the layout must be of that type for the cast in bind to succeed.
   */
  @NonNull
  public final ImageFilterView photoThumbnail;

  @NonNull
  public final TextView pleaseWaitText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final ConstraintLayout savingView;

  @NonNull
  public final ConstraintLayout scanningView;

  /**
   * The GLSurfaceView is only referenced here; its renderer and lifecycle calls are left to
   * whoever owns this binding.
   */
  @NonNull
  public final GLSurfaceView surfaceView;

  @NonNull
  public final TextView textTimer;

  /**
   * Private, so bind is the only way to obtain an instance. It takes the root plus 26 child views
   * in the same order as the public fields and stores each argument unchanged.
   */
  private CaptureLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout captureLayout, @NonNull ImageView capturePhotoButton,
      @NonNull ImageView capturedPhotoPreview, @NonNull ImageView closeButton,
      @NonNull Button guideFullscreenButton, @NonNull LinearLayout guideFullscreenContent,
      @NonNull ImageView guideFullscreenIcon, @NonNull TextView guideFullscreenInfo,
      @NonNull ConstraintLayout guideFullscreenLayout, @NonNull TextView guideFullscreenTitle,
      @NonNull ImageView guideIcon, @NonNull TextView guideInfo, @NonNull LinearLayout guideLayout,
      @NonNull LinearLayout guideTextContents, @NonNull TextView guideTitle,
      @NonNull ImageView overlayView, @NonNull TextView percentageText,
      @NonNull TextView photoCountTextView, @NonNull ImageFilterView photoThumbnail,
      @NonNull TextView pleaseWaitText, @NonNull ProgressBar progressBar,
      @NonNull ImageView recordButton, @NonNull ConstraintLayout savingView,
      @NonNull ConstraintLayout scanningView, @NonNull GLSurfaceView surfaceView,
      @NonNull TextView textTimer) {
    this.rootView = rootView;
    this.captureLayout = captureLayout;
    this.capturePhotoButton = capturePhotoButton;
    this.capturedPhotoPreview = capturedPhotoPreview;
    this.closeButton = closeButton;
    this.guideFullscreenButton = guideFullscreenButton;
    this.guideFullscreenContent = guideFullscreenContent;
    this.guideFullscreenIcon = guideFullscreenIcon;
    this.guideFullscreenInfo = guideFullscreenInfo;
    this.guideFullscreenLayout = guideFullscreenLayout;
    this.guideFullscreenTitle = guideFullscreenTitle;
    this.guideIcon = guideIcon;
    this.guideInfo = guideInfo;
    this.guideLayout = guideLayout;
    this.guideTextContents = guideTextContents;
    this.guideTitle = guideTitle;
    this.overlayView = overlayView;
    this.percentageText = percentageText;
    this.photoCountTextView = photoCountTextView;
    this.photoThumbnail = photoThumbnail;
    this.pleaseWaitText = pleaseWaitText;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.savingView = savingView;
    this.scanningView = scanningView;
    this.surfaceView = surfaceView;
    this.textTimer = textTimer;
  }

  /**
   * Returns the top view, which callers pass to setContentView or add to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters derived
   * from a container.
   */
  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the view is then added to it.
   */
  @NonNull
  public static CaptureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here. When a parent is supplied, the inflater can still build
    // layout parameters that suit it, and the add is done on the next lines only when requested.
    View root = inflater.inflate(R.layout.capture_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All child lookups and the missing-view check happen in bind, so both inflate overloads share
    // the same failure behaviour.
    return bind(root);
  }

  @NonNull
  public static CaptureLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed lookup it holds exactly the ID that could not be
    // found, for the message built below the block.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return. Control then
    // falls through to the code that throws, so the method never returns a partially filled
    // binding.
    missingId: {
      // If the given root is not a ConstraintLayout, this cast throws ClassCastException before
      // any lookup is made.
      ConstraintLayout captureLayout = (ConstraintLayout) rootView;

      id = R.id.capturePhotoButton;
      // findChildViewById is generic, and the result is cast to the declared variable type. A view
      // that has this ID but a different class throws ClassCastException rather than taking the
      // missing-view path.
      ImageView capturePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (capturePhotoButton == null) {
        break missingId;
      }

      id = R.id.capturedPhotoPreview;
      ImageView capturedPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (capturedPhotoPreview == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.guideFullscreenButton;
      // The button that presumably opens the fullscreen guide is checked like every other child;
      // no view in this layout is optional.
      Button guideFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenButton == null) {
        break missingId;
      }

      id = R.id.guideFullscreenContent;
      LinearLayout guideFullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenContent == null) {
        break missingId;
      }

      id = R.id.guideFullscreenIcon;
      ImageView guideFullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenIcon == null) {
        break missingId;
      }

      id = R.id.guideFullscreenInfo;
      TextView guideFullscreenInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenInfo == null) {
        break missingId;
      }

      id = R.id.guideFullscreenLayout;
      // guideFullscreenLayout and the other ConstraintLayout children are looked up under the
      // root, unlike captureLayout, which is the root itself.
      ConstraintLayout guideFullscreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenLayout == null) {
        break missingId;
      }

      id = R.id.guideFullscreenTitle;
      TextView guideFullscreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideFullscreenTitle == null) {
        break missingId;
      }

      id = R.id.guideIcon;
      ImageView guideIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideIcon == null) {
        break missingId;
      }

      id = R.id.guideInfo;
      TextView guideInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideInfo == null) {
        break missingId;
      }

      id = R.id.guideLayout;
      LinearLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.guideTextContents;
      LinearLayout guideTextContents = ViewBindings.findChildViewById(rootView, id);
      if (guideTextContents == null) {
        break missingId;
      }

      id = R.id.guideTitle;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.overlayView;
      ImageView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.photoCountTextView;
      TextView photoCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (photoCountTextView == null) {
        break missingId;
      }

      id = R.id.photoThumbnail;
      ImageFilterView photoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (photoThumbnail == null) {
        break missingId;
      }

      id = R.id.pleaseWaitText;
      TextView pleaseWaitText = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWaitText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.savingView;
      // savingView and scanningView are separate containers. Both must exist even if only one is
      // shown at a time, because the lookup does not consider visibility.
      ConstraintLayout savingView = ViewBindings.findChildViewById(rootView, id);
      if (savingView == null) {
        break missingId;
      }

      id = R.id.scanningView;
      ConstraintLayout scanningView = ViewBindings.findChildViewById(rootView, id);
      if (scanningView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      GLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // textTimer is the last lookup. If several views are missing, only the first in this order
      // (capturePhotoButton first) is reported.
      id = R.id.textTimer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded. rootView is cast again to serve as the stored
      // root, alongside captureLayout from the earlier cast.
      return new CaptureLayoutBinding((ConstraintLayout) rootView, captureLayout,
          capturePhotoButton, capturedPhotoPreview, closeButton, guideFullscreenButton,
          guideFullscreenContent, guideFullscreenIcon, guideFullscreenInfo, guideFullscreenLayout,
          guideFullscreenTitle, guideIcon, guideInfo, guideLayout, guideTextContents, guideTitle,
          overlayView, percentageText, photoCountTextView, photoThumbnail, pleaseWaitText,
          progressBar, recordButton, savingView, scanningView, surfaceView, textTimer);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form. For
    // example, a missing closeButton gives "cubi.casa.cubicapture:id/closeButton", which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures are reported as NullPointerException, so callers that catch that type will also
    // catch layout mismatches raised here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

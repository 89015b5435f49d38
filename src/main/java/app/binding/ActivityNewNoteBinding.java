/*
 * Binds the views of the activity_new_note layout, which is rooted at a ConstraintLayout, into
 * final public fields. inflate builds the tree and calls bind. bind checks each required id in
 * turn and hands four sub-views to the bind methods of their own binding classes. Only after all
 * of that does it build the instance through the private constructor. A missing view ends bind
 * with a NullPointerException naming its id, so an instance exists only when every lookup has
 * succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class ActivityNewNoteBinding implements ViewBinding {
  /**
   * Same object as layout; both come from the root view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgTutorialBookmark;

  @NonNull
  public final View bgTutorialMic;

  @NonNull
  public final ImageButton bookmark;

  @NonNull
  public final Button btnLanguage;

  @NonNull
  public final Button cancel;

  @NonNull
  public final AppCompatTextView clockRecordingDescription;

  @NonNull
  public final ProgressBar energyLevel;

  /**
   * Holds a nested binding rather than the view: bind finds the view by id and wraps it with
   * RootOnlyBinding.bind.
   */
  @NonNull
  public final RootOnlyBinding energyLevelForegroundView;

  @NonNull
  public final EditText newNoteEditTitle;

  @NonNull
  public final TextView newNoteTitle;

  @NonNull
  public final CheckBox playNPause;

  @NonNull
  public final ImageView recordState;

  @NonNull
  public final TextView recordTime;

  /**
   * Not found by id; bind assigns the cast root, so this field and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageButton stopNSave;

  /**
   * This field and the next two also hold nested bindings built from sub-views found by id. For
   * this one the view must be a LinearLayout, because TutorialBookmarkBinding.bind casts it.
   */
  @NonNull
  public final TutorialBookmarkBinding tutorialBookmark;

  @NonNull
  public final EmptyNoteLayoutBinding tutorialMic;

  @NonNull
  public final SelectLanguageBinding tutorialSelectLanguage;

  @NonNull
  public final RelativeLayout wrapperEnergy;

  @NonNull
  public final FrameLayout wrapperNewNoteTitle;

  @NonNull
  public final RelativeLayout wrapperState;

  private ActivityNewNoteBinding(@NonNull ConstraintLayout rootView, @NonNull View bgTutorialBookmark,
      @NonNull View bgTutorialMic, @NonNull ImageButton bookmark, @NonNull Button btnLanguage,
      @NonNull Button cancel, @NonNull AppCompatTextView clockRecordingDescription,
      @NonNull ProgressBar energyLevel, @NonNull RootOnlyBinding energyLevelForegroundView,
      @NonNull EditText newNoteEditTitle, @NonNull TextView newNoteTitle,
      @NonNull CheckBox playNPause, @NonNull ImageView recordState, @NonNull TextView recordTime,
      @NonNull ConstraintLayout layout, @NonNull ImageButton stopNSave,
      @NonNull TutorialBookmarkBinding tutorialBookmark, @NonNull EmptyNoteLayoutBinding tutorialMic,
      @NonNull SelectLanguageBinding tutorialSelectLanguage, @NonNull RelativeLayout wrapperEnergy,
      @NonNull FrameLayout wrapperNewNoteTitle, @NonNull RelativeLayout wrapperState) {
    this.rootView = rootView;
    this.bgTutorialBookmark = bgTutorialBookmark;
    this.bgTutorialMic = bgTutorialMic;
    this.bookmark = bookmark;
    this.btnLanguage = btnLanguage;
    this.cancel = cancel;
    this.clockRecordingDescription = clockRecordingDescription;
    this.energyLevel = energyLevel;
    this.energyLevelForegroundView = energyLevelForegroundView;
    this.newNoteEditTitle = newNoteEditTitle;
    this.newNoteTitle = newNoteTitle;
    this.playNPause = playNPause;
    this.recordState = recordState;
    this.recordTime = recordTime;
    this.layout = layout;
    this.stopNSave = stopNSave;
    this.tutorialBookmark = tutorialBookmark;
    this.tutorialMic = tutorialMic;
    this.tutorialSelectLanguage = tutorialSelectLanguage;
    this.wrapperEnergy = wrapperEnergy;
    this.wrapperNewNoteTitle = wrapperNewNoteTitle;
    this.wrapperState = wrapperState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root comes back unattached and
    // has no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with parent used only for layout params, then attaches on request; if
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_new_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewNoteBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id set to the first required view that is missing.
    int id;
    // Labeled block: each successful step falls through to the next one. The first null breaks out
    // with id still naming that view, and the code after the block reports it.
    missingId: {
      id = R.id.bg_tutorial_bookmark;
      View bgTutorialBookmark = ViewBindings.findChildViewById(rootView, id);
      if (bgTutorialBookmark == null) {
        break missingId;
      }

      id = R.id.bg_tutorial_mic;
      View bgTutorialMic = ViewBindings.findChildViewById(rootView, id);
      if (bgTutorialMic == null) {
        break missingId;
      }

      id = R.id.bookmark;
      ImageButton bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      Button btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clock_recording_description;
      AppCompatTextView clockRecordingDescription = ViewBindings.findChildViewById(rootView, id);
      if (clockRecordingDescription == null) {
        break missingId;
      }

      id = R.id.energy_level;
      ProgressBar energyLevel = ViewBindings.findChildViewById(rootView, id);
      if (energyLevel == null) {
        break missingId;
      }

      id = R.id.energyLevelForegroundView;
      // Looked up as a plain View because it is wrapped in a nested binding rather than stored
      // directly.
      View energyLevelForegroundView = ViewBindings.findChildViewById(rootView, id);
      if (energyLevelForegroundView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws leaves this
      // method before a missing-view error for any later id can occur.
      RootOnlyBinding binding_energyLevelForegroundView = RootOnlyBinding.bind(energyLevelForegroundView);

      id = R.id.new_note_edit_title;
      EditText newNoteEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (newNoteEditTitle == null) {
        break missingId;
      }

      id = R.id.new_note_title;
      TextView newNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (newNoteTitle == null) {
        break missingId;
      }

      id = R.id.play_n_pause;
      CheckBox playNPause = ViewBindings.findChildViewById(rootView, id);
      if (playNPause == null) {
        break missingId;
      }

      id = R.id.record_state;
      ImageView recordState = ViewBindings.findChildViewById(rootView, id);
      if (recordState == null) {
        break missingId;
      }

      id = R.id.record_time;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      // Reached only once the first thirteen lookups pass; a root of any other type throws
      // ClassCastException here.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.stop_n_save;
      ImageButton stopNSave = ViewBindings.findChildViewById(rootView, id);
      if (stopNSave == null) {
        break missingId;
      }

      id = R.id.tutorialBookmark;
      View tutorialBookmark = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBookmark == null) {
        break missingId;
      }
      // TutorialBookmarkBinding.bind casts this view to LinearLayout, so any other view type under
      // this id ends bind with a ClassCastException instead of the missing-view message.
      TutorialBookmarkBinding binding_tutorialBookmark = TutorialBookmarkBinding.bind(tutorialBookmark);

      id = R.id.tutorialMic;
      View tutorialMic = ViewBindings.findChildViewById(rootView, id);
      if (tutorialMic == null) {
        break missingId;
      }
      // Same pattern: the view is found as a plain View, then wrapped by its own binding class
      // before the next lookup runs.
      EmptyNoteLayoutBinding binding_tutorialMic = EmptyNoteLayoutBinding.bind(tutorialMic);

      id = R.id.tutorialSelectLanguage;
      View tutorialSelectLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSelectLanguage == null) {
        break missingId;
      }
      // Any exception from this nested bind also leaves this method as it is, since nothing here
      // catches it.
      SelectLanguageBinding binding_tutorialSelectLanguage = SelectLanguageBinding.bind(tutorialSelectLanguage);

      id = R.id.wrapper_energy;
      RelativeLayout wrapperEnergy = ViewBindings.findChildViewById(rootView, id);
      if (wrapperEnergy == null) {
        break missingId;
      }

      id = R.id.wrapper_new_note_title;
      FrameLayout wrapperNewNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (wrapperNewNoteTitle == null) {
        break missingId;
      }

      id = R.id.wrapper_state;
      RelativeLayout wrapperState = ViewBindings.findChildViewById(rootView, id);
      if (wrapperState == null) {
        break missingId;
      }

      // Both the cast root and layout are passed, so two constructor arguments refer to the same
      // view.
      return new ActivityNewNoteBinding((ConstraintLayout) rootView, bgTutorialBookmark,
          bgTutorialMic, bookmark, btnLanguage, cancel, clockRecordingDescription, energyLevel,
          binding_energyLevelForegroundView, newNoteEditTitle, newNoteTitle, playNPause, recordState,
          recordTime, layout, stopNSave, binding_tutorialBookmark, binding_tutorialMic,
          binding_tutorialSelectLanguage, wrapperEnergy, wrapperNewNoteTitle, wrapperState);
    }
    // On failure, id holds the value set just before the break, and getResourceName turns it into
    // the name shown in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds the script context menu's view tree, or wraps an existing one, and exposes nine text-view
 * entries plus a divider as typed fields. inflate ends in bind, which looks up each of the ten
 * children in a fixed order, breaks out at the first one not found and throws naming it. When all
 * are present the root is cast to LinearLayout and passed with the children to the private
 * constructor, so every field of a returned binding is non-null. Only the three-argument inflate
 * exists, so callers always supply the parent and attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.HorizontalDividerView;

/**
 * Exposes add and remove bookmark entries side by side; nothing here decides which is shown, that
 * is left to the owner of the binding.
 */
public final class ScriptMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnAddBookmark;

  @NonNull
  public final AppCompatTextView btnAddMemo;

  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final AppCompatTextView btnCopy;

  @NonNull
  public final AppCompatTextView btnDisplayMemo;

  @NonNull
  public final AppCompatTextView btnEdit;

  @NonNull
  public final AppCompatTextView btnEditSpeaker;

  @NonNull
  public final AppCompatTextView btnRemoveBookmark;

  @NonNull
  public final AppCompatTextView btnScriptHighlighter;

  /**
   * A separate view type from the entries; it is still required, so bind fails if the layout lacks
   * it.
   */
  @NonNull
  public final HorizontalDividerView divider;

  /**
   * Private, with one parameter per field, so it can only be reached after bind has found every
   * child.
   */
  private ScriptMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnAddBookmark, @NonNull AppCompatTextView btnAddMemo,
      @NonNull AppCompatTextView btnCancel, @NonNull AppCompatTextView btnCopy,
      @NonNull AppCompatTextView btnDisplayMemo, @NonNull AppCompatTextView btnEdit,
      @NonNull AppCompatTextView btnEditSpeaker,
      @NonNull AppCompatTextView btnRemoveBookmark,
      @NonNull AppCompatTextView btnScriptHighlighter, @NonNull HorizontalDividerView divider) {
    this.rootView = rootView;
    this.btnAddBookmark = btnAddBookmark;
    this.btnAddMemo = btnAddMemo;
    this.btnCancel = btnCancel;
    this.btnCopy = btnCopy;
    this.btnDisplayMemo = btnDisplayMemo;
    this.btnEdit = btnEdit;
    this.btnEditSpeaker = btnEditSpeaker;
    this.btnRemoveBookmark = btnRemoveBookmark;
    this.btnScriptHighlighter = btnScriptHighlighter;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScriptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches, so it returns the menu root rather than the parent;
    // attaching is a separate step below.
    View root = inflater.inflate(R.layout.fragment_dialog_note_script_menu, parent, false);
    if (attachToParent) {
      // Runs only for a true attachToParent; a null parent then throws from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScriptMenuBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Order is btnAddBookmark, btnAddMemo, btnCancel, btnCopy, btnDisplayMemo, btnEdit,
    // btnEditSpeaker, btnRemoveBookmark, btnScriptHighlighter, divider. If btnEdit and divider are
    // both missing, the break at btnEdit leaves id there, so only btnEdit is named.
    missingId: {
      id = R.id.btnAddBookmark;
      AppCompatTextView btnAddBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBookmark == null) {
        break missingId;
      }

      id = R.id.btnAddMemo;
      AppCompatTextView btnAddMemo = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMemo == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      AppCompatTextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDisplayMemo;
      AppCompatTextView btnDisplayMemo = ViewBindings.findChildViewById(rootView, id);
      if (btnDisplayMemo == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      AppCompatTextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnEditSpeaker;
      AppCompatTextView btnEditSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnEditSpeaker == null) {
        break missingId;
      }

      id = R.id.btnRemoveBookmark;
      AppCompatTextView btnRemoveBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveBookmark == null) {
        break missingId;
      }

      id = R.id.btnScriptHighlighter;
      AppCompatTextView btnScriptHighlighter = ViewBindings.findChildViewById(rootView, id);
      if (btnScriptHighlighter == null) {
        break missingId;
      }

      // The divider is checked last, so its absence is reported only when all nine entries were
      // found.
      id = R.id.divider;
      HorizontalDividerView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; it is reached only
      // after all ten lookups succeed.
      return new ScriptMenuBinding((LinearLayout) rootView, btnAddBookmark, btnAddMemo, btnCancel,
          btnCopy, btnDisplayMemo, btnEdit, btnEditSpeaker, btnRemoveBookmark,
          btnScriptHighlighter, divider);
    }
    // id holds whichever lookup failed; its resource name becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

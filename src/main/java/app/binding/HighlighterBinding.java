/*
 * Gives typed access to the seven views of the highlighter layout: a word-break text view, a
 * description layout, the name, speaker and time text views, and a speaker image inside its frame.
 * inflate adds the layout's views directly into a required parent and binds that parent, so the
 * parent itself becomes the root. bind checks each child in a fixed order and throws on the first
 * one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.WordBreakTransformTextView;

public final class HighlighterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WordBreakTransformTextView editHighlight;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView speaker;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final FrameLayout speakerLayout;

  @NonNull
  public final TextView time;

  private HighlighterBinding(@NonNull View rootView,
      @NonNull WordBreakTransformTextView editHighlight,
      @NonNull LinearLayout layoutDescription, @NonNull TextView name,
      @NonNull TextView speaker, @NonNull ImageView speakerImage,
      @NonNull FrameLayout speakerLayout, @NonNull TextView time) {
    this.rootView = rootView;
    this.editHighlight = editHighlight;
    this.layoutDescription = layoutDescription;
    this.name = name;
    this.speaker = speaker;
    this.speakerImage = speakerImage;
    this.speakerLayout = speakerLayout;
    this.time = time;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the inflated views go directly into it and are then looked up
   * from it; a null parent throws before any inflation.
   */
  @NonNull
  public static HighlighterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches to the non-null parent, so the layout's views join parent
    // and the returned view is not needed.
    inflater.inflate(R.layout.layout_highlighter, parent);
    return bind(parent);
  }

  @NonNull
  public static HighlighterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; if editHighlight and layoutDescription are found but name is
    // not, id still holds R.id.name at the break, and the message names that id.
    missingId: {
      id = R.id.editHighlight;
      WordBreakTransformTextView editHighlight = ViewBindings.findChildViewById(rootView, id);
      if (editHighlight == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.speaker;
      TextView speaker = ViewBindings.findChildViewById(rootView, id);
      if (speaker == null) {
        break missingId;
      }

      id = R.id.speaker_image;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.speakerLayout;
      FrameLayout speakerLayout = ViewBindings.findChildViewById(rootView, id);
      if (speakerLayout == null) {
        break missingId;
      }

      // This id comes from the androidx.media resource class; the lookup matches only the int
      // value, so the layout's time view must carry that same id.
      id = androidx.media.R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new HighlighterBinding(rootView, editHighlight, layoutDescription, name, speaker,
          speakerImage, speakerLayout, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

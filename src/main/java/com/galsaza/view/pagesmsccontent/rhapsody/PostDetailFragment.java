/*
 * Builds the post's page once, on the first onCreateView, from the post given to setPost
 * beforehand. Without a post, only the header and back button are set up. The body is rendered as
 * HTML, and the image is loaded through loadImage.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.rhapsody.RhapsodyPost;
import com.medion.speaker.R;

/** A post: its image, title and body with clickable links. */
public class PostDetailFragment extends BaseFragment {

    private RhapsodyPost post;

    public void setPost(RhapsodyPost post) {
        this.post = post;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_bioblurbs, null);
            // The header's more button keeps its space but is hidden.
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            bindBackButton(rootView.findViewById(R.id.vback));
            initPageView(rootView);
            if (post != null) {
                ((TextView) rootView.findViewById(R.id.vtitle)).setText(post.name.toUpperCase());
                ((TextView) rootView.findViewById(R.id.artist_name)).setText(post.name);
                TextView body = rootView.findViewById(R.id.artist_bio);
                // A null body is shown as empty text.
                body.setText(Html.fromHtml(post.body == null ? "" : post.body));
                // Without this movement method, the links in the rendered HTML would not respond
                // to taps.
                body.setMovementMethod(LinkMovementMethod.getInstance());
                // Without an image, the image view keeps its layout default.
                if (post.image != null)
                    loadImage((ImageView) rootView.findViewById(R.id.artist_image), post.image);
            }
        }
        return rootView;
    }
}

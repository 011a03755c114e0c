/*
 * Lists the posts of one category, chosen by an integer id passed in the launching intent, with
 * share and favorite buttons on each row. onCreate reads the id, loads the category and its posts
 * through a single DatabaseHelper, and installs PostAdapter. The adapter's click handlers call
 * back into the activity's sharePost and into that same DatabaseHelper. Post content holds markers
 * from AppConstants.baliseList, which are swapped pairwise for AppConstants.htmlList entries and
 * then rendered with Html.fromHtml, both for display and for sharing. initDrawables builds three
 * tinted icons once, and every row uses those same instances.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.model.Category;
import pritazo.quran_azkar.adhan.model.Post;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.AppConstants;
import pritazo.quran_azkar.adhan.utils.AutoFitGridLayoutManager;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.DatabaseHelper;

public class PostActivity extends AppCompatActivity {
    private Activity mActivity = this;
    private TextView toolbarTitleTextView;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate and shared with the adapter's favorite handler, so it exists before any
     * row can be tapped.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Each row's button reuses one drawable object of each kind instead of creating a new one per
     * bind.
     */
    public Drawable favoriteOnDrawable;
    public Drawable favoriteOffDrawable;
    public Drawable shareDrawable;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initViews();
        databaseHelper = new DatabaseHelper(this);
        // 0 is the default when the extra is absent, and it is treated as no category.
        int catID = getIntent().getIntExtra("EXTRA_CATEGORY_ID", 0);
        if (catID != 0) {
            // The posts are looked up by the id on the returned category, not directly by catID.
            Category category = databaseHelper.getCategoryById(catID);
            List<Post> postList = databaseHelper.getPostsByCatId(category.getId());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(new PostAdapter(postList));
            // Gets the column constant for posts and the same list the adapter holds.
            AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, AppConstants.gridColumnPost, postList);
            layoutManager.setReverseLayout(false);
            layoutManager.setAutoMeasureEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            toolbarTitleTextView.setText(category.getTitle());
        } else {
            // finish() does not end onCreate, so the banner setup after this branch still runs
            // before the activity closes.
            onBackPressed();
        }
        new AdsHelper(mActivity).showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitAhlam);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitleTextView = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.rv_post);
        // Runs during view setup, before setAdapter in onCreate, so the drawables the adapter
        // reads while binding are already there.
        initDrawables();
    }

    private void initDrawables() {
        shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share_black_24dp, null);
        // DrawableCompat.wrap returns a drawable that can be tinted across platform versions; the
        // field is replaced with it so setTint acts on what the buttons later show.
        shareDrawable = DrawableCompat.wrap(shareDrawable);
        DrawableCompat.setTint(shareDrawable, ContextCompat.getColor(this, R.color.vector_actif));

        favoriteOnDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_black_24dp, null);
        favoriteOnDrawable = DrawableCompat.wrap(favoriteOnDrawable);
        DrawableCompat.setTint(favoriteOnDrawable, ContextCompat.getColor(this, R.color.vector_favorite));

        favoriteOffDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_border_black_24dp, null);
        favoriteOffDrawable = DrawableCompat.wrap(favoriteOffDrawable);
        // The off icon uses the same tint as share, while the on icon uses the favorite color.
        DrawableCompat.setTint(favoriteOffDrawable, ContextCompat.getColor(this, R.color.vector_actif));
    }

    public void sharePost(String content) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser lets the user pick the target app each time, with a chooser title from a
        // string resource.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_adkar)));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.Holder> {
        private final List<Post> postList;

        public PostAdapter(List<Post> postList) {
            this.postList = postList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            View view = layoutInflater.inflate(R.layout.list_item_post, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            if (postList.size() > 0) {
                final Post post = postList.get(position);
                // Set on every bind because a recycled holder may now belong to a different post.
                holder.shareImageButton.setImageDrawable(shareDrawable);
                holder.shareImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The content is converted again at tap time instead of reusing the
                        // display text, so this handler and the bind code below each run the same
                        // replacement loop on their own.
                        String contentToShare = post.getContent();
                        // The marker at index i is replaced by the html entry at the same index;
                        // the loop is bounded by baliseList, so htmlList needs at least that many
                        // entries.
                        for (int i = 0; i < AppConstants.baliseList.length; i++) {
                            contentToShare = contentToShare.replace(AppConstants.baliseList[i], AppConstants.htmlList[i]);
                        }


                        if (post.getTitle() != null && !post.getTitle().equals("")) {
                            // Concatenating the Spanned from Html.fromHtml with a String calls its
                            // toString, so the shared text is plain, without styling. Example:
                            // title "A" and content rendered as "b" give "A:\n b".
                            sharePost(post.getTitle() + ":\n " + Html.fromHtml(contentToShare));
                        } else {
                            // The empty-string prefix turns the Spanned into a plain String for
                            // the same reason.
                            sharePost("" + Html.fromHtml(contentToShare));
                        }

                    }
                });
                holder.favoriteImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The helper receives the post while its favorite field still holds the
                        // value from before the tap; the flag is flipped only afterwards.
                        databaseHelper.setFavoritePost(post);
                        // Toggles between 1 and 0 and updates both the icon and the background, so
                        // the row matches what the bind code below would draw.
                        if (post.getFavorite() == 1) {
                            post.setFavorite(0);
                            holder.favoriteImageButton.setImageDrawable(favoriteOffDrawable);
                            holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_bg));
                        } else {
                            post.setFavorite(1);
                            holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_favorite_bg));
                            holder.favoriteImageButton.setImageDrawable(favoriteOnDrawable);
                        }
                    }
                });

                // A null or empty title hides the view with GONE so it takes no space; VISIBLE is
                // set again explicitly because a recycled holder may have been hidden.
                if (post.getTitle() != null && !post.getTitle().equals("")) {
                    holder.titleTextView.setText(post.getTitle());
                    holder.titleTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleTextView.setVisibility(View.GONE);
                }
                // The note follows the same show-or-hide rule as the title.
                if (post.getNote() != null && !post.getNote().equals("")) {
                    holder.noteTextView.setText(post.getNote());
                    holder.noteTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteTextView.setVisibility(View.GONE);
                }

                if (post != null && !post.getContent().equals("")) {
                    String content = post.getContent();
                    for (int i = 0; i < AppConstants.baliseList.length; i++) {
                        content = content.replace(AppConstants.baliseList[i], AppConstants.htmlList[i]);
                    }


                    holder.contentTextView.setText(Html.fromHtml(content));

                } else {
                    // Clearing the text keeps a recycled holder from showing another post's
                    // content.
                    holder.contentTextView.setText("");
                }

                // Only the value 1 counts as favorite; any other value draws the plain state.
                if (post.getFavorite() == 1) {
                    holder.favoriteImageButton.setImageDrawable(favoriteOnDrawable);
                    holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_favorite_bg));
                } else {
                    holder.favoriteImageButton.setImageDrawable(favoriteOffDrawable);
                    holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_bg));
                }

            }

        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            private TextView titleTextView;
            private TextView contentTextView;
            private TextView noteTextView;
            private View viewLayout;
            private ImageButton shareImageButton;
            private ImageButton favoriteImageButton;

            public Holder(View view) {
                super(view);
                viewLayout = view;
                titleTextView = view.findViewById(R.id.tv_title);
                contentTextView = view.findViewById(R.id.tv_content);
                noteTextView = view.findViewById(R.id.tv_note);
                shareImageButton = view.findViewById(R.id.ib_share);
                favoriteImageButton = view.findViewById(R.id.ib_favorite);
            }
        }


    }


}

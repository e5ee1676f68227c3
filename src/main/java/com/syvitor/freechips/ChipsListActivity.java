/*
 * Shows the shared chips list from MainActivity in a RecyclerView, slots native ads into it once
 * they load, and surrounds it with a banner ad, an interstitial ad, a side menu and a mail button.
 * onCreate wires everything together: the adapter gets the list, the activity's adList as its ad
 * cache, and a DoClaim callback. Tapping collect on an unclaimed row calls back into the activity,
 * which records the row's list index, sends the claim request, and opens the row's link either at
 * once or after the interstitial is dismissed. A successful claim marks the shared list entry as
 * claimed and refreshes the adapter, and onDestroy releases the cached native ads, the banner and
 * the interstitial.
 */
package com.syvitor.freechips;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.syvitor.freechips.adapter.DoClaim;
import com.syvitor.freechips.custom.ResideMenu;
import com.syvitor.freechips.custom.ResideMenuItem;
import com.syvitor.freechips.model.GetChipsModel;
import com.syvitor.freechips.webservice.APIRequest;
import com.syvitor.freechips.webservice.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class ChipsListActivity extends AppCompatActivity {
    private final String TAG = ChipsListActivity.class.getSimpleName();
    RecyclerView rvChips;
    RecyclerAdapter adapter;
    ImageView ivMenu;
    ImageView ivmail;
    ResideMenu resideMenu;
    /**
     * List index of the most recent claim tap, or -1 before the first one; the interstitial's
     * dismissal listener reads it to know which link to open.
     */
    int selectedpos = -1;
    /**
     * Created and first loaded at the end of onCreate, loaded again after each dismissal, and
     * destroyed in onDestroy.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chips_list);
        // Looked up early because the banner listener below shows or hides this container
        // depending on whether the banner loads.
        banner_container = findViewById(R.id.banner_container);
        setUpMenu();
        ivmail = findViewById(R.id.ivmail);
        rvChips = findViewById(R.id.rvChips);
        // Opens a chooser for a mailto intent; ACTION_SENDTO with a mailto URI is only matched by
        // apps that handle mail.
        ivmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    // Each part is URI-encoded so that, for example, spaces in the subject become
                    // %20 and stay inside the query string; the body is left empty.
                    String uriText = "mailto:" + Uri.encode("contact@app.example") +
                            "?subject=" + Uri.encode("Contact - WSOP Chips free") +
                            "&body=" + Uri.encode("");
                    Uri uri = Uri.parse(uriText);
                    sendIntent.setData(uri);
                    startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(ChipsListActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // adList is a field initialised at declaration, so it already exists here and becomes the
        // adapter's adItems cache, the same list onDestroy later clears.
        adapter = new RecyclerAdapter(this, MainActivity.myChipsList, adList
                , new DoClaim() {
            @Override
            public void doClaims(int id, int position) {
                // Set before anything else so that onInterstitialDismissed can open the matching
                // link once the ad closes.
                selectedpos = position;
                callApi(id, position);
                    // When an interstitial is ready, its dismissal opens the link; when none is
                    // loaded, the link opens right away.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // A loaded but invalidated ad is not shown, so no dismissal callback will
                        // come and the link has to be opened here.
                        if (interstitialAd.isAdInvalidated()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.myChipsList.get(position).getLink()));
                            startActivity(intent);
                        } else {
                            interstitialAd.show(); }
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.myChipsList.get(position).getLink()));
                        startActivity(intent);
                    }
            }
        });
        // Requests up to 4 native ads; until onAdsLoaded runs, the adapter's isShowAds stays false
        // and the list has no ad rows.
        NativeAdsManager nativeAdsManager;
        try {
            nativeAdsManager = new NativeAdsManager(this, NativeId, 4);
            nativeAdsManager.loadAds();
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    try {
                        if (adapter != null) {
                            // A frequency of 4 makes every fourth adapter row an ad, at positions
                            // 3, 7, 11 and so on.
                            adapter.setAdsFrequency(4);
                            adapter.setNativeAdsManager(nativeAdsManager);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    // On failure setNativeAdsManager is never called, so the list keeps showing
                    // only chip rows.
                    Log.e("NativeAds", "Error : " + adError.getErrorMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adView = new AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            banner_container.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("adstatus", "hider");
                    // Collapsing the container keeps an empty banner slot from taking up space
                    // when no ad is served.
                    banner_container.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("adstatus", "show");
                    banner_container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Loading starts only after the listener is attached, so the load result reaches the
            // visibility handlers.
            adView.loadAd();
        } catch (Exception e) {
            Log.e("adstatus", "show" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        rvChips.setLayoutManager(new LinearLayoutManager(this));

        rvChips.setAdapter(adapter);
        interstitialAd = new InterstitialAd(this, "INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");

                // The try block ignores any failure while opening the link, for example if the
                // list has changed since the tap.
                try{
                    if(selectedpos>=0){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.myChipsList.get(selectedpos).getLink()));
                        startActivity(intent);
                    }
                }catch (Exception e){

                }

                // Loads the next interstitial so that a later claim can show one too.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        // Loaded once here; isAdLoaded in the claim handler stays false until this finishes, so
        // early taps open links directly.
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        try{
            // Destroys and clears the cached native ads held by the adapter. Any exception here is
            // ignored so the interstitial is still destroyed.
            for (NativeAd nativeAd : adList) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
            adList.clear();
        }catch (Exception e){

        }
        // The banner and interstitial are released before super.onDestroy so the SDK objects do
        // not outlive the activity.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * position is a list index, not an adapter position, because the adapter passes position1
     * after removing ad offsets.
     */
    void callApi(int id, int position) {
        new APIRequest().doClaim(new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object result) {
                Log.e("responseSuccess", "" + result.toString());
                // Marks the shared MainActivity list entry, so a later tap on this row shows the
                // already-claimed toast instead of sending another claim.
                MainActivity.myChipsList.get(position).setClaimed(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void ResponseFailCallBack(Object result) {
                Log.e("responseSuccessf", "" + result.toString());
            }
        }, id);
    }

    /**
     * Mixes chip rows with native ad rows; ads appear only after setNativeAdsManager has turned
     * isShowAds on, and every ad position is computed from AD_DISPLAY_FREQUENCY.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_NATIVE_ADS = 0;
        private static final int TYPE_ITEM = 1;
        private Context context;
        private LayoutInflater mInflater;
        private List<GetChipsModel.DataBean> list;
        private List<NativeAd> adItems;
        /**
         * Set to 4 by onAdsLoaded; it must be at least 2, because getItemCount divides by it minus
         * one and getItemViewType takes a modulo by it.
         */
        private int AD_DISPLAY_FREQUENCY = 4;
        /**
         * Stays false until a non-null manager is set, which keeps all three position formulas in
         * plain one-row-per-item mode.
         */
        private boolean isShowAds = false;
        private NativeAdsManager mNativeAdsManager;
        DoClaim doClaim;

        public RecyclerAdapter(Context context, List<GetChipsModel.DataBean> list, List<NativeAd> adItems, DoClaim doClaim) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            this.adItems = adItems;
            this.doClaim = doClaim;
        }

        @Override
        public int getItemViewType(int position) {
            // With frequency 4, positions 3, 7 and 11 give (position + 1) % 4 == 0 and become ad
            // rows; with ads off, every row is an item.
            boolean isFirstAdPosition = (position + 1) % AD_DISPLAY_FREQUENCY == 0;
            if (isShowAds && isFirstAdPosition) {
                return TYPE_NATIVE_ADS;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            // With ads on, each AD_DISPLAY_FREQUENCY - 1 items are followed by an ad row, whether
            // or not its ad is cached yet, so every item keeps a row.
            return list.size() + (isShowAds ? list.size() / (AD_DISPLAY_FREQUENCY - 1) : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_NATIVE_ADS) {
                return new NativeAdViewHolder(mInflater.inflate(R.layout.item_native_ad, parent, false));
            } else {
                return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_NATIVE_ADS) {
                NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;
                // Cleared on every bind because recycled holders still hold the previous ad's
                // options view.
                adViewHolder.adChoicesContainer.removeAllViews();

                NativeAd currAd;
                int adItemSize = adItems.size();
                // Ad rows map to cache slots by integer division, so position 3 uses slot 0 and
                // position 7 uses slot 1.
                int adPosition = position / AD_DISPLAY_FREQUENCY;

                // A slot that is already cached is reused, so scrolling back shows the same ad
                // rather than pulling a new one from the manager.
                if (adItemSize > adPosition) {
                    currAd = adItems.get(adPosition);
                } else {
                    // Otherwise the manager's next ad is appended to the shared cache; if it is
                    // null, only the cleared choices container changes for this row.
                    currAd = mNativeAdsManager.nextNativeAd();
                    adItems.add(currAd);
                }

                // Add adChoices to icon container
                if (currAd != null) {
                    adViewHolder.tvAdTitle.setText(currAd.getAdvertiserName());
                    adViewHolder.tvAdSponsoredLabel.setText(currAd.getSponsoredTranslation());

                    // The options view is inserted at index 0 of the container that was emptied
                    // above.
                    AdOptionsView adOptionsView = new AdOptionsView(context, currAd, adViewHolder.nativeAdLayout);
                    adViewHolder.adChoicesContainer.addView(adOptionsView, 0);
                    adViewHolder.tvAdSocialContext.setText(currAd.getAdSocialContext());
                    adViewHolder.tvAdBody.setText(currAd.getAdBodyText());
                    adViewHolder.btnAdCallToAction.setText(currAd.getAdCallToAction());
                    adViewHolder.btnAdCallToAction.setVisibility(
                            currAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    // Taps on any of these four views count as clicks on the ad once they are
                    // registered below.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adViewHolder.linearMain);
                    clickableViews.add(adViewHolder.ivAdIcon);
                    clickableViews.add(adViewHolder.mvAdMedia);
                    clickableViews.add(adViewHolder.btnAdCallToAction);

                    currAd.registerViewForInteraction(adViewHolder.nativeAdLayout,
                            adViewHolder.mvAdMedia, adViewHolder.ivAdIcon, clickableViews);
                }

            } else {
                if (isShowAds) {
                    // Removes one row for each ad before this position; with frequency 4, adapter
                    // position 5 gives offset 1 and list index 4, and position 10 gives offset 2
                    // and list index 8.
                    int offset = (position / AD_DISPLAY_FREQUENCY);
                    position = position - offset;
                }
                final int position1 = position;
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tvTitle.setText(this.list.get(position).getTitle());
                // parseInt throws NumberFormatException if the claim count is not an integer
                // string; the label shows that count plus ten.
                viewHolder.tvTotalClaimed.setText(Integer.parseInt(this.list.get(position).getClaim_count())+10 + " People Claims");
                viewHolder.tvDate.setText(this.list.get(position).getCreated_at());
                // The click handlers use the final list index position1, so they act on the list
                // entry and not on the adapter row.
                viewHolder.txtCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The claimed flag is read when the tap happens, so a claim that succeeds
                        // after binding still blocks a second request.
                        if (list.get(position1).isClaimed()) {
                            Toast.makeText(context, "you already claimd this offer", Toast.LENGTH_SHORT).show();
                        } else {
                            doClaim.doClaims(list.get(position1).getId(), position1);
                        }

                    }
                });
                viewHolder.txtShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Shares the row's raw link as plain text through a chooser, without
                        // opening it.
                        String link = list.get(position1).getLink();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                        context.startActivity(Intent.createChooser(shareIntent, "Share Using"));

                    }
                });
            }
        }

        /**
         * A null manager turns ads off; a non-null one turns them on, after which the caller has
         * to notify the adapter for the row count to change.
         */
        public void setNativeAdsManager(NativeAdsManager am) {
            if (am != null) {
                this.mNativeAdsManager = am;
                isShowAds = true;
            } else {
                isShowAds = false;
            }
        }

        /**
         * Changes the positions of all ad and item rows, so it is followed by setNativeAdsManager
         * and notifyDataSetChanged in onAdsLoaded.
         */
        public void setAdsFrequency(int frequency) {
            this.AD_DISPLAY_FREQUENCY = frequency;
        }

        private class NativeAdViewHolder extends RecyclerView.ViewHolder {

            public NativeAdLayout nativeAdLayout;
            public LinearLayout linearMain;
            public MediaView ivAdIcon;
            public TextView tvAdTitle;
            public TextView tvAdBody;
            public TextView tvAdSocialContext;
            public TextView tvAdSponsoredLabel;
            public LinearLayout adChoicesContainer;
            public MediaView mvAdMedia;
            public Button btnAdCallToAction;

            /**
             * Looks up each ad subview once per holder so bindings only set text and register the
             * views.
             */
            NativeAdViewHolder(View itemView) {
                super(itemView);

                nativeAdLayout = itemView.findViewById(R.id.nativeAdLayout);
                linearMain = itemView.findViewById(R.id.linearMain);
                ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
                tvAdTitle = itemView.findViewById(R.id.native_ad_title);
                tvAdBody = itemView.findViewById(R.id.native_ad_body);
                tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
                tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
                adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
                mvAdMedia = itemView.findViewById(R.id.native_ad_media);
                btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvTitle;
            public TextView tvTotalClaimed;
            public TextView tvDate;
            public TextView txtCollect;
            public TextView txtShare;

            /**
             * itemView is the v passed to super, so these lookups search the inflated chip row.
             */
            MyViewHolder(View v) {
                super(v);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvTotalClaimed = itemView.findViewById(R.id.tvTotalClaimed);
                tvDate = itemView.findViewById(R.id.tvDate);
                txtCollect = itemView.findViewById(R.id.txtCollect);
                txtShare = itemView.findViewById(R.id.txtShare);
            }
        }
    }
    AdView adView;
    /**
     * Placement id handed to the NativeAdsManager in onCreate.
     */
    public static final String NativeId="NATIVE_PLACEMENT_ID";
    private RelativeLayout banner_container;
    /**
     * Shared with the adapter as its ad cache; it fills only as ad rows are bound and is destroyed
     * and emptied in onDestroy.
     */
    private ArrayList<NativeAd> adList = new ArrayList<NativeAd>();

    public void moreapp() {

        try {
            // Tries the store app's market URI first and falls back to the web page when no
            // activity can handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer"));
            startActivity(intent);
        } catch (
                ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        }
    }

    void share() {

        try {
            Intent i = new Intent(
                    android.content.Intent.ACTION_SEND);
            // The shared text ends with a store link built from this package name.
            String shareBody = "\nDownload WSOP Free chips application and share with your freinds "
                    + "\n\n"
                    + "https://play.google.com/store/apps/details?id="
                    + "com.syvitor.freechips" + "\n\n";
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Animal Sounds");
            i.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(i, "Share With"));
        } catch (Exception e) {

        }

    }

    public void rateus() {

        try {
            // Uses the running package name, so the store page matches whatever build is
            // installed; the http URL is used only when no app handles market URIs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + getApplicationContext().getPackageName())));
        } catch (
                ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName())));
        }

    }

    /**
     * Sets up the toolbar and the side menu; it is called from onCreate before the list so ivMenu
     * already has its listener when the screen appears.
     */
    private void setUpMenu() {
        setSupportActionBar(findViewById(R.id.toolbar));
        ivMenu =   findViewById(R.id.ivmenu);

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.setBackground(R.drawable.bb);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
            }

            @Override
            public void closeMenu() {
            }
        });
        resideMenu.setScaleValue(0.6f);

        // create menu items;
        ResideMenuItem itemHome = new ResideMenuItem(this, R.drawable.ic_home, "Home");
        ResideMenuItem itemShare = new ResideMenuItem(this, R.drawable.share, "Share");
        ResideMenuItem itemRate = new ResideMenuItem(this, R.drawable.star, "Rate Us");
        ResideMenuItem itemOut = new ResideMenuItem(this, R.drawable.oa, "Our Apps");

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.closeMenu();

            }
        });
        itemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.closeMenu();
                share();

            }
        });
        itemRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.closeMenu();
                rateus();

            }
        });

        itemOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.closeMenu();
                moreapp();
            }

        });


        // All items are added with 0, the same value openMenu is called with below, so the menu
        // opened by the icon is the one that holds these items.
        resideMenu.addMenuItem(itemHome, 0);
        resideMenu.addMenuItem(itemShare, 0);
        resideMenu.addMenuItem(itemRate, 0);
        resideMenu.addMenuItem(itemOut, 0);


        // The toolbar icon is the explicit way to open the menu.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(0);
            }
        });

    }
}

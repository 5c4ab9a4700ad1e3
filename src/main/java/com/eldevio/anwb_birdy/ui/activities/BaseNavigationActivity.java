/*
 * Hosts the app's main screen: a drawer with a menu, a header that shows the current membership,
 * and a content area whose fragments are identified by tag. Subclasses decide what menu items do
 * and how to react to fragment changes through the abstract hooks. Header data comes from
 * DatabaseController. It is read at once when a membership is stored; otherwise an asynchronous
 * lookup answers through onMemberLoaded or onMemberNotFound. After each resume and each back-stack
 * change, the tag of the fragment in main_content goes to onCurrentFragmentChanged.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.ui.fragments.HomeFragment;
import com.eldevio.anwb_birdy.ui.fragments.ProfileFragment;
import com.eldevio.anwb_birdy.utils.TypefaceSpan;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.anwb_birdy.views.CustomNavigationView;
import com.eldevio.golfy.R;

public abstract class BaseNavigationActivity extends BaseActivity implements DbMemberLoadingCallback {

    /**
     * Assigned in setupDrawerLayout. checkCurrentFragment tests it for null to skip reporting
     * before setup has run.
     */
    protected CustomNavigationView navView;
    private TextView drawerUsername;
    private TextView drawerEmail;
    private ImageView avatar;
    private ImageView headerImage;
    protected DrawerLayout drawerLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because it looks up views in activity_main.
        setupDrawerLayout();

        // On recreation the fragment manager restores the earlier fragments, so HomeFragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            // onCurrentFragmentChanged receives the tag "BaseHomeFragment" while this fragment is
            // shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, HomeFragment.newInstance(),"BaseHomeFragment").commit();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override protected void onResume() {
        super.onResume();
        checkCurrentFragment();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button opens the drawer instead of navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    private void setupDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        avatar = (ImageView) findViewById(R.id.avatar);
        headerImage = (ImageView) findViewById(R.id.header_image);
        drawerUsername = (TextView) findViewById(R.id.drawer_username);
        drawerEmail = (TextView) findViewById(R.id.drawer_email);
        navView = (CustomNavigationView) findViewById(R.id.navigation_view);

        // The menu is sized from the view's first child before the menu is inflated and the font
        // is applied.
        View v = navView.getChildAt(0);
        navView.sizeMenu(v);
        navView.inflateMenu(setNavigationMenu());

        TypefaceSpan.setNavigationMenuFont(navView);

        // A back-stack change swaps the content fragment without a resume, so the tag is reported
        // here as well as in onResume.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override public void onBackStackChanged() {
                checkCurrentFragment();
            }
        });

        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The selection goes to the subclass and then the drawer closes; returning
                        // true marks the item as handled.
                        onDrawerNavigationItemSelected(menuItem);
                        drawerLayout.closeDrawers();
                        return true;
                    }
                });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
                onAvatarClicked();
            }
        });

        setUserDrawerData();
    }

    public abstract void onDrawerNavigationItemSelected(MenuItem item);

    public abstract void onCurrentFragmentChanged(String tag);

    private int setNavigationMenu(){
        return R.menu.menu_navigation;
    }



    /**
     * A null membership leaves the header unchanged, and getPersonalInfo must not be null. The
     * username falls back from full name to first name; when both are null, the previous text
     * stays.
     */
    private void setupHeader(Membership currentMembership) {
        if (currentMembership != null) {
            if (avatar != null) {
                Utils.loadRoundImage(BaseNavigationActivity.this, currentMembership.getIconImageUrl(), avatar);
            }
            if (headerImage != null) {
                Glide.with(BaseNavigationActivity.this).load(currentMembership.getHeaderImageUrl())
                        .placeholder(R.drawable.drawer_background).animate(android.R.anim.fade_in).into(headerImage);
            }
            if (drawerEmail != null && currentMembership.getPersonalInfo().getEmail() != null) {
                drawerEmail.setText(currentMembership.getPersonalInfo().getEmail());
            }
            if (drawerUsername != null) {
                if (currentMembership.getPersonalInfo().getFullName() != null) {
                    drawerUsername.setText(currentMembership.getPersonalInfo().getFullName());
                } else if (currentMembership.getPersonalInfo().getFirstName() != null) {
                    drawerUsername.setText(currentMembership.getPersonalInfo().getFirstName());
                }
            }
        }
    }

    private void onAvatarClicked() {
        // Refreshes the header from the stored membership before showing the profile.
        setupHeader(DatabaseController.getInstance(this).getCurrentMembership());
        // The transaction is added to the back stack, so Back returns to the previous fragment
        // instead of leaving the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ProfileFragment.newInstance(),"ProfileFragment").addToBackStack(null).commit();
    }

    private void setUserDrawerData() {
        // A stored membership is shown right away. Otherwise this activity is passed as the
        // callback, and the header is filled when the lookup answers.
        if (DatabaseController.getInstance(this).hasMembership()) {
            setupHeader(DatabaseController.getInstance(this).getCurrentMembership());
        } else {
            DatabaseController.getInstance(this).getCurrentMembership(BaseNavigationActivity.this);
        }
    }

    public abstract void setUpNavMenuNoAccount();

    public abstract void setUpHeaderNoAccount(TextView drawerUsername, TextView drawerEmail2, ImageView drawerProfile);

    private void checkCurrentFragment() {
        if (navView != null) {
            // Only fragments added with a tag are reported; untagged ones are skipped.
            Fragment fr = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (fr != null && fr.getTag() != null) {
                onCurrentFragmentChanged(fr.getTag());
            }
        }
    }

    @Override public void onMemberLoaded(Membership member) {
        setupHeader(member);
    }

    /**
     * Subclasses fill in the header views and the menu for a user without an account.
     */
    @Override public void onMemberNotFound() {
        setUpHeaderNoAccount(drawerUsername, drawerEmail, avatar);

        setUpNavMenuNoAccount();
    }

    @Override public void onBackPressed() {
        // Back first closes an open drawer, then pops the fragment back stack, and leaves the
        // activity only when the stack is empty.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0){
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void restartApp() {
        Intent restartIntent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes any activities above an existing SplashActivity in the task. This
        // activity also finishes, so it does not stay behind.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartIntent);
        finish();
    }
}

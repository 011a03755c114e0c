/*
 * Hosts the Quran reader: first a surah list fragment, then a verses fragment for the surah the
 * list reports through OnSurahSelectedListener. onCreate prepares the Quran database with
 * QuranHelper.createDatabase and adds the list only if that succeeds. Each step forward is a
 * replace in the same container that goes on the back stack. onKeyDown handles the back key by
 * popping that stack or closing the activity.
 */
package pritazo.quran_azkar.adhan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import pritazo.quran_azkar.adhan.R;
import pritazo.quran_azkar.adhan.fragments.SurahFragment;
import pritazo.quran_azkar.adhan.fragments.VersesFragment;
import pritazo.quran_azkar.adhan.utils.AdsHelper;
import pritazo.quran_azkar.adhan.utils.LocaleHelper;
import pritazo.quran_azkar.adhan.utils.helper.QuranHelper;

public class QuranActivity extends AppCompatActivity implements SurahFragment.OnSurahSelectedListener{

    /**
     * These fields hold the first instances shown; onSurahSelected replaces versesFragment with a
     * new one each time.
     */
    SurahFragment surahFragment = new SurahFragment();
  VersesFragment versesFragment = new VersesFragment();
  private Activity mActivity = this;
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quran);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.title_activity_quran));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    new AdsHelper(mActivity).showBannerAds(findViewById(R.id.adsBanner), AdsHelper.bannerUnitQuran);
    QuranHelper myDbHelper = new QuranHelper(getApplicationContext());




    try {
      // Throws IOException on failure, which skips adding the surah list and shows a toast
      // instead.
      myDbHelper.createDatabase();
        // The first fragment also goes on the back stack, so a count of 1 means only the surah
        // list is showing; onKeyDown relies on this. After a rotation the restored stack has it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, surahFragment,"SURAH").addToBackStack(null).commit();
    } catch (IOException e) {
      e.printStackTrace();
      Toast.makeText(getApplicationContext(), "Erreur Quran BD", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up button closes the whole activity, whatever fragments are on the back
        // stack.
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }



  @Override
  public void onSurahSelected(int selectedID) {
    // A new fragment for each selection, with the surah id passed as the "selectedID" argument.
    versesFragment = new VersesFragment();

    Bundle bundle = new Bundle();
    bundle.putInt("selectedID", selectedID);
    versesFragment.setArguments(bundle);

      getSupportFragmentManager().beginTransaction().replace(R.id.container_body, versesFragment,"VERSES").addToBackStack(null).commit();

  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK))
    {
      // Back on the surah list alone, or on the empty container left by a failed copy, closes the
      // activity instead of popping to an empty container.
      if(getSupportFragmentManager().getBackStackEntryCount()<=1 ){
          finish();

      }else{

          // popBackStack only queues the pop, so the visibility checks below still see the
          // fragments as they were before it runs.
          getSupportFragmentManager().popBackStack();


          if (versesFragment.isVisible())
              removeVersesFragment();

          if(surahFragment.isVisible())
              removeSurahFragment();


      }
      // super is not called for the back key, so this method alone decides what back does.
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Removes whatever fragment holds the "VERSES" tag, found by tag rather than through the field;
   * if none is found, an empty transaction is committed.
   */
  public void removeVersesFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction trans = fm.beginTransaction();
    Fragment versesFragment = getSupportFragmentManager().findFragmentByTag("VERSES");
    if (versesFragment != null)
      trans.remove(versesFragment);
    trans.commit();
  }

  /**
   * Works like the verses removal, but for the "SURAH" tag.
   */
  public void removeSurahFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction trans = fm.beginTransaction();
    Fragment surahFragment = getSupportFragmentManager().findFragmentByTag("SURAH");
    if (surahFragment != null)
      trans.remove(surahFragment);
    trans.commit();
  }
}

package com.pridefen.player.ui

import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.pridefen.player.databinding.*
import org.junit.Assert.assertSame
import org.junit.Test
import com.pridefen.player.DEVICE_ID
import com.pridefen.player.TV_SCREEN
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class ViewBindingsTest {

    @Test
    fun everyBindingInflatesAndBindsItsLayout() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        val inflater = Robolectric.buildActivity(MoviesActivity::class.java).setup().get().layoutInflater
        fun <T : ViewBinding> check(inflate: (LayoutInflater) -> T, bind: (View) -> T) {
            val root = inflate(inflater).root
            assertSame(root, bind(root).root)
        }
        check(ActivityAccountBinding::inflate, ActivityAccountBinding::bind)
        check(ActivityLanguageBinding::inflate, ActivityLanguageBinding::bind)
        check(ActivityLiveTvBinding::inflate, ActivityLiveTvBinding::bind)
        check(ActivityMainBinding::inflate, ActivityMainBinding::bind)
        check(ActivityMoviesBinding::inflate, ActivityMoviesBinding::bind)
        check(ActivityPlaylistBinding::inflate, ActivityPlaylistBinding::bind)
        check(ActivitySeriesBinding::inflate, ActivitySeriesBinding::bind)
        check(ActivitySettingsBinding::inflate, ActivitySettingsBinding::bind)
        check(DialogAddPlaylistBinding::inflate, DialogAddPlaylistBinding::bind)
        check(DialogAdultPasswordBinding::inflate, DialogAdultPasswordBinding::bind)
        check(DialogEditPlaylistBinding::inflate, DialogEditPlaylistBinding::bind)
        check(DialogExitConfirmBinding::inflate, DialogExitConfirmBinding::bind)
        check(DialogSortOptionsBinding::inflate, DialogSortOptionsBinding::bind)
        check(ItemCategoryBinding::inflate, ItemCategoryBinding::bind)
        check(ItemChannelBinding::inflate, ItemChannelBinding::bind)
        check(ItemChannelPosterBinding::inflate, ItemChannelPosterBinding::bind)
        check(ItemPlaylistBinding::inflate, ItemPlaylistBinding::bind)
        check(ItemSettingsTileBinding::inflate, ItemSettingsTileBinding::bind)
        check(ItemSmallButtonAccountBinding::inflate, ItemSmallButtonAccountBinding::bind)
        check(ItemSmallButtonExitBinding::inflate, ItemSmallButtonExitBinding::bind)
        check(ItemSmallButtonLanguageBinding::inflate, ItemSmallButtonLanguageBinding::bind)
        check(ItemSmallButtonPlaylistBinding::inflate, ItemSmallButtonPlaylistBinding::bind)
        check(ItemSmallButtonRefreshBinding::inflate, ItemSmallButtonRefreshBinding::bind)
        check(ItemSmallButtonSettingsBinding::inflate, ItemSmallButtonSettingsBinding::bind)
        check(TopbarBinding::inflate, TopbarBinding::bind)
    }
}

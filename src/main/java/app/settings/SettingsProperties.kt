/*
 * Gives every Context a Settings DataStore through settingsDataStoreDelegate.
 */
package app.settings

import android.content.Context
import androidx.datastore.core.DataStore

internal val Context.settingsDataStore: DataStore<Settings> by settingsDataStoreDelegate

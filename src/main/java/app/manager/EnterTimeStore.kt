/*
 * Keeps the time the app manager was last opened, in AppManagerActivity.LAST_OPEN_TIME.
 */
package app.manager

import com.selletra.cleaner.appmanager.AppManagerActivity

class EnterTimeStore {
    var lastOpenTime: Long by AppManagerActivity.LAST_OPEN_TIME
}

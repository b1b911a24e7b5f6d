/*
 * Keeps the time the app manager was last opened, in AppManagerActivity.ZERO.
 */
package app.manager

import com.selletra.cleaner.appmanager.AppManagerActivity

class EnterTimeStore {
    var lastOpenTime: Long by AppManagerActivity.ZERO
}

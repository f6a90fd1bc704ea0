/*
 * Callback contract for the app coming to the foreground and for native loading finishing.
 */
package cn.cymezo.game.android;

public interface ApplicationStateListener
{
    void onForeground();
    void onNativeLoadOver(boolean armV7);
}

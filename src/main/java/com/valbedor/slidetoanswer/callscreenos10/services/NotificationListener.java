package com.valbedor.slidetoanswer.callscreenos10.services;

import android.service.notification.NotificationListenerService;

/**
 * Declared in the manifest only so that the user can grant this app notification access, which
 * DialerActivity and PermissionDialerActivity check. It handles no notifications.
 */
public class NotificationListener extends NotificationListenerService {
}

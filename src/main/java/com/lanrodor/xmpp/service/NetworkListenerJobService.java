/*
 * Empty class with no fields, methods or behaviour.
 */
package com.lanrodor.xmpp.service;

public class NetworkListenerJobService {
}

package com.draviria.social.data;

/**
 * A visit to the user's town that the server reports until it is acknowledged.
 */
public class TownVisit {
}

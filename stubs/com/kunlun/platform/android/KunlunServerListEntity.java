// Stand-in for the Kunlun SDK's server list entry; the stand-in's server list is always empty.
package com.kunlun.platform.android;

public class KunlunServerListEntity {
}

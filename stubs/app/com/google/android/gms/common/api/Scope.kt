// Stand-in for Google Play services' Scope (play-services-base), which this build cannot fetch:
// it only names an access scope.
package com.google.android.gms.common.api

class Scope(val scopeUri: String)

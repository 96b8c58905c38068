// Stands in for Fast Android Networking's request Priority; OkHttp has no priorities, so it is kept only as given.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}

// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: the kinds of resource a @ResInject field can take.
package com.lidroid.xutils.view;

public enum ResType {
    String
}

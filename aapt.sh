# Run by exec-maven-plugin at generate-sources, in ${project.build.directory}:
# each AAR's classes go onto the class path, its res/ to aapt, which makes R and the resource apk Robolectric loads.
set -e
mkdir -p generated-sources/r classes
S= P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  # the Album library is built on the support library: jetify.py points its classes and layouts at androidx
  [ $d = aar/com.yanzhenjie.album ] && python3 ../jetify.py $d $d/res/layout/*.xml
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*' 2>/dev/null || true; done
  # Debian's aapt refuses a format on an android: attribute that a styleable re-declares (constraintlayout 2)
  [ -f $d/res/values/values.xml ] && sed -Ei 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' $d/res/values/values.xml
  # the support library is here only for the Album library's class signatures: its code, not its res
  case $d in aar/com.android.support.*) continue;; esac
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# apklibs (sources + res): sources into generated-sources/apklib, pointed at androidx where they use the
# support library; PullToRefresh's FloatMath left the SDK at API 23, Math does the same; ViewPagerIndicator's
# private hasDividerBeforeChildAt clashes with LinearLayout's protected one since API 29. PullToRefresh's
# setRefreshing() calls the refresh listener as its later releases do (2.1.1 only shows the header; the code waits for the call).
mkdir -p generated-sources/apklib
for a in aar/*.apklib; do
  d=${a%.apklib}; rm -rf $d; unzip -qo $a -d $d
  cp -r $d/src/. generated-sources/apklib/
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
find generated-sources/apklib -name '*.java' -exec sed -i -E \
  -e 's/android\.support\.v4\.view\.(ViewPager|PagerAdapter)/androidx.viewpager.widget.\1/g' \
  -e 's/android\.support\.v4\.view\.(MotionEventCompat|ViewConfigurationCompat)/androidx.core.view.\1/g' \
  -e 's/import android\.util\.FloatMath;//; s/FloatMath\.(floor|sqrt|ceil)\(/(float) Math.\1(/g' \
  -e 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  -e 's/^(\t+)setState\(State\.MANUAL_REFRESHING, doScroll\);/&\n\1if (null != mOnRefreshListener) mOnRefreshListener.onRefresh(this);\n\1else if (null != mOnRefreshListener2 \&\& mCurrentMode == Mode.PULL_FROM_END) mOnRefreshListener2.onPullUpToRefresh(this);\n\1else if (null != mOnRefreshListener2) mOnRefreshListener2.onPullDownToRefresh(this);/' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk \
  -A ../src/main/assets -J generated-sources/r -F resources.ap_
rm -f generated-sources/r/com/valnevo/Manifest.java

# Run by exec-maven-plugin at generate-sources, in ${project.build.directory}:
# each AAR's classes go onto the class path, its res/ to aapt, which makes R and the resource apk Robolectric loads.
set -e
mkdir -p generated-sources/r classes
S= P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*' 2>/dev/null || true; done
  # Debian's aapt refuses a format on an android: attribute that a styleable re-declares (constraintlayout 2)
  [ -f $d/res/values/values.xml ] && sed -Ei 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' $d/res/values/values.xml
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk \
  -A ../src/main/assets -J generated-sources/r -F resources.ap_
rm -f generated-sources/r/com/valnevo/Manifest.java

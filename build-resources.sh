#!/usr/bin/env bash
# Packages src/main/res with aapt for Robolectric, checks that every id aapt gives matches the
# committed R.java, and unpacks the classes of the support-library AARs into target/classes.
set -euo pipefail
mkdir -p target/classes target/generated-r target/library-r/android/support/v7/recyclerview target/recyclerview
# RecyclerView reads its own styleable, so its resources go in too and its R (the one R.java
# this aapt writes, with the same ids as the app's) is compiled
unzip -qo target/aar/com.android.support.recyclerview-v7-28.0.0.aar 'res/*' -d target/recyclerview
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/recyclerview/res --auto-add-overlay \
	--extra-packages android.support.v7.recyclerview \
	-I /usr/share/android-framework-res/framework-res.apk \
	-F target/resources.ap_ -J target/generated-r
cp target/generated-r/R.java target/library-r/android/support/v7/recyclerview/
# "type.name=value" for every int in an R.java
ids() {
	awk '/static final class/ { t = $5 } /static final int [A-Za-z_0-9]+ *= *0x/ {
		gsub(/[;=]/, " "); print t "." $5 "=" tolower($6) }' "$1" | LC_ALL=C sort -t= -k1,1
}
# resources that R.java also names, with another value (R.java doesn't name raw/msg, looked up by name)
diff_ids=$(LC_ALL=C join -t= <(ids target/generated-r/R.java) \
	<(ids src/main/java/com/briravio/R.java) | awk -F= '$2 != $3')
if [ -n "$diff_ids" ]; then
	echo "aapt gives these resources other ids than R.java (pin them in res/values/public.xml):" >&2
	echo "$diff_ids" >&2
	exit 1
fi
for a in target/aar/*.aar; do
	unzip -p "$a" classes.jar > "$a.jar"
	unzip -qo "$a.jar" -d target/classes
done

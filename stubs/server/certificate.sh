# Makes the stub server's certificate (its names: every host in the hosts file) and a trust store for the tests;
# run by the build at generate-test-resources, again only when the hosts file is newer than the trust store.
# Arguments: hosts file, output folder, store password.
set -e
hosts=$1 dir=$2 pass=$3
[ -f "$dir/trust.p12" ] && [ "$dir/trust.p12" -nt "$hosts" ] && exit 0
rm -rf "$dir"; mkdir -p "$dir"
san="ip:127.0.0.1$(grep -v '^#' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf ",dns:%s", $i}')"
kt="${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(command -v java))))}/bin/keytool"
"$kt" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -storetype PKCS12 \
  -storepass "$pass" -keystore "$dir/server.p12" -ext "SAN=$san"
"$kt" -exportcert -rfc -alias stub -storepass "$pass" -keystore "$dir/server.p12" -file "$dir/server.crt"
"$kt" -importcert -noprompt -alias stub -storetype PKCS12 -storepass "$pass" -file "$dir/server.crt" -keystore "$dir/trust.p12"

#!/bin/sh
# Makes the stand-in server's self-signed certificate (PKCS12, password changeit) for every host name
# in stubs/hosts, unless the key store already exists. Usage: make-cert.sh KEYSTORE
set -e
[ -f "$1" ] && exit 0
san=$(grep -v '^#' "$(dirname "$0")/hosts" | awk '{ printf "%sdns:%s", (NR > 1 ? "," : ""), $2 }')
mkdir -p "$(dirname "$1")"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
	-storetype PKCS12 -keystore "$1" -storepass changeit -keypass changeit -ext "san=$san"

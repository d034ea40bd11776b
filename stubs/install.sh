#!/bin/sh
# Puts the stand-ins for the Solaris programs at the paths the client calls,
# an empty package database where there is none, and the project's own
# settings file at its place. Run as root.
set -e
cd "$(dirname "$0")"

install -D -m 755 ccr /usr/lib/cc-ccr/bin/ccr
install -D -m 755 smpatch /usr/sbin/smpatch
install -D -m 755 changeAutoAnalysis /usr/lib/patch/changeAutoAnalysis
install -D -m 755 swupnot /usr/bin/swupnot
install -D -m 755 sdtwebclient /usr/dt/bin/sdtwebclient
install -D -m 644 ../src/main/config/UpdateMgr.properties \
    /usr/lib/patch/com/sun/swup/client/UpdateMgr.properties

if [ ! -f /var/sadm/install/contents ]; then
    mkdir -p /var/sadm/install
    : > /var/sadm/install/contents
fi

#!/usr/bin/env bash
# Stand-in for the domain's deploy servers: starts Debian's OpenSSH on 127.0.0.1:2222 with the
# user deploy, password deploy, as stubs/deployservers.json registers them. Run as root.
set -e
command -v /usr/sbin/sshd >/dev/null || { apt-get update && apt-get install -y openssh-server; }
id deploy >/dev/null 2>&1 || useradd -m -s /bin/bash deploy
echo deploy:deploy | chpasswd
mkdir -p /run/sshd
ssh-keygen -A
/usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes

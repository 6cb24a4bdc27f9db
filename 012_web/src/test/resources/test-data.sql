INSERT INTO User (login, name, password, email, uuid, active, role) VALUES ('newdoctor', 'New doctor', 'newdoctor', 'newdoctor@localhost', 'newdoctor-uuid', FALSE, 'user');

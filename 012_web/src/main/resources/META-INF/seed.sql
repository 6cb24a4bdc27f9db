INSERT INTO User (login, name, password, email, uuid, active, role) VALUES ('doctor', 'Doctor', 'doctor', 'doctor@localhost', 'doctor-uuid', TRUE, 'user');

INSERT INTO User (login, name, password, email, uuid, active, role) VALUES ('doctor', 'Doctor', 'doctor', 'doctor@localhost', 'doctor-uuid', TRUE, 'user');
INSERT INTO Patient (idPatient, name, lastname, phase, weight, height, status, gender) VALUES (1000, 'Symptomatic', 'Test', 0, 60, 160, 'active', 'female');
INSERT INTO User_Patient (patients_idPatient, users_login) VALUES (1000, 'doctor');
INSERT INTO Symptom (id, patient_idPatient, dateSymptom, symptomType) VALUES (1000, 1000, '2026-01-02 03:04:00', 'ileo');

--liquibase formatted sql

--changeset evmedor:1
CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(50));

--changeset evmedor:2
INSERT INTO person VALUES (1, 'Ann'), (2, 'Bob');
